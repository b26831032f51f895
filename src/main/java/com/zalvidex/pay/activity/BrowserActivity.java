/*
 * Shows the web page named by the "url" intent extra, titled with the "title" extra or the app
 * name. A loading dialog is raised before the load and dismissed on the first onPageFinished,
 * guarded by isshow. Page scripts can call home and toast on the "pay" object. These bridge calls
 * arrive off the main thread, so each one posts its work to mHandler.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.HeaderView;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {
	Button btn_back;
	private HeaderView header;
	private WebView browser;
	private String url;
	private Context mContext;
	boolean isshow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		mContext = this;
		init(getIntent());
	}
	private void init(Intent intent) {
		header = (HeaderView) findViewById(R.id.header);
		String title = getString(R.string.app_name);
		if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
			title = intent.getStringExtra("title");
		}
		header.getTvTitle().setText(title);
		String loadUrl = intent.getStringExtra("url");
		// Without a url nothing is set up or loaded, and the page keeps only its header.
		if(!TextUtils.isEmpty(loadUrl)){
			showLoadingDialogCannotCancle("加载中...");
			isshow = true;
			browser = (WebView)findViewById(R.id.browser);
			url = PosData.getPosData().getUrl();
			
		        WebSettings webSettings = browser.getSettings();
		        webSettings.setJavaScriptEnabled(true);
		        webSettings.setSupportZoom(true);
		        browser.addJavascriptInterface(new JavaScriptInterface(this),"pay");
			browser.setWebViewClient(new WebViewClient(){
					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
							// Any SSL error cancels the load instead of proceeding.
							handler.cancel();
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// onPageFinished can fire more than once, for example on redirects, so the
						// flag limits dismissal to the first time.
						if(isshow){
							isshow = false;
							dismissLoadingDialog();
						}
					}
					
			});
			browser.loadUrl(loadUrl);
		}
	}
	@Override
	public void onClick(View v) {
	}
	final class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}
		
		@JavascriptInterface
		public void home() {
			// Bridge methods run on a WebView thread, so starting the activity is posted to the
			// main-thread handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(BrowserActivity.this,ShowFragmentActivity.class);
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
	
	/**
	 * Created during construction on the main thread, so posted runnables run on the main looper.
	 */
	private Handler mHandler = new Handler();
}
