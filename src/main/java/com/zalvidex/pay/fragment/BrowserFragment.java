/*
 * Shows a web page whose title and address come from the parm string. JavaScript is on, and a
 * "pay" bridge object lets the page open ShowFragmentActivity or show a toast. A loading dialog
 * covers the first load and is dismissed when the first page finishes.
 */
package com.zalvidex.pay.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.ShowFragmentActivity;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.HeaderView;

public class BrowserFragment extends BaseFragment implements OnClickListener {
	private View layoutView;
	private HeaderView header;
	private WebView browser;
	private Context mContext;
	private String url;
	private Handler mHandler = new Handler();
	/**
	 * Set when the loading dialog opens and cleared at the first onPageFinished, so later page
	 * loads or redirects do not dismiss it again.
	 */
	boolean isshow = false;

	public static BaseFragment newInstance() {
		BaseFragment fragment = new BrowserFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_browser, container,
				false);
		init();
		return layoutView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		header = (HeaderView) layoutView.findViewById(R.id.header);
		String title = getString(R.string.app_name);
		if (!TextUtils.isEmpty(parm)) {
			// parm must hold exactly "title,url". "T,U" gives title T and URL U, while an address
			// containing a comma splits into three parts and is ignored, leaving the app name as
			// title and nothing loaded.
			String[] parms = parm.split(",");
			if (parms.length == 2) {
				title = parms[0];
				url = parms[1];
			}
		}
		header.getTvTitle().setText(title);
		if (!TextUtils.isEmpty(url)) {
			showLoadingDialog();
			isshow = true;
			browser = (WebView) layoutView.findViewById(R.id.browser);

			WebSettings webSettings = browser.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			browser.addJavascriptInterface(new JavaScriptInterface(
					getActivity()), "pay");
			browser.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// On any SSL error the load is cancelled rather than continued.
					handler.cancel();
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if(isshow){
						isshow = false;
						dismissLoadingDialog();
					}
				}
			});
			System.out.println(url);
			browser.loadUrl(url);
		}
	}

	/**
	 * The page's JavaScript calls these methods on a WebView thread, not the UI thread, so each
	 * posts its work to mHandler, which was created with the fragment.
	 */
	final class JavaScriptInterface {
		Context mContext;
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void home() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(getActivity(),
							ShowFragmentActivity.class);
					startActivity(intent);
				}
			});

		}

		@JavascriptInterface
		public void toast(final String msg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					T.ss(msg);
				}
			});

		}

	}

	@Override
	public void onClick(View v) {

	}

}
