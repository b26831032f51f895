/*
 * Shows a web page inside a WebView, taking its address from the shared PosData holder, and keeps
 * a loading dialog up that the user cannot cancel until the page loads. initView turns on
 * JavaScript, lets page script call a JavaScriptInterface object, and installs a client that
 * refuses pages with certificate errors and hides page header elements after each load. The isshow
 * flag makes sure only the first finished load closes the dialog. When the page calls close, the
 * work is posted to mHandler, which finishes this activity and opens the trade list.
 */
package com.zalvidex.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.utils.Utils;

/**
 * 易宝提现
 */
@SuppressLint("JavascriptInterface")
public class WithdrawYeepayActivity extends BaseActivity {

	private WebView browser;
	private String url;
	/**
	 * Set to true while the loading dialog is up and cleared on the first finished load, so later
	 * navigations do not dismiss it again.
	 */
	boolean isshow = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_yeepay);
		initView();
	}
	
	private void initView()
	{
		this.showLoadingDialogCannotCancle("加载中...");
		isshow = true;
		browser = (WebView) findViewById(R.id.browser);
		url = PosData.getPosData().getUrl();
		if(!TextUtils.isEmpty(url))
		{
			WebSettings webSettings = browser.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			// Only methods marked @JavascriptInterface, such as close, can be called by page
			// script under this name.
			browser.addJavascriptInterface(new JavaScriptInterface(), "yeepay"); 
			
			browser.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					handler.cancel(); // 证书无效时拒绝加载
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Runs on every finished load and uses the page's own $ function to hide
					// elements with the classes header and more.
					browser.loadUrl("javascript:$(\".header\").hide();$(\".more\").hide();");//隐藏WebView顶部导航栏
					super.onPageFinished(view, url);
					if(isshow)
					{
						isshow = false;
						dismissLoadingDialog();
					}
				}
			});
			browser.loadUrl(url);
		}
		else
		{
			// no page loads, so onPageFinished never dismisses it
			dismissLoadingDialog();
		}
	}
	
	
	final class JavaScriptInterface{  
        JavaScriptInterface(){}
        
        // 页面调用close后关闭当前界面并跳转到交易记录界面
        @JavascriptInterface
        public void close(){  
            mHandler.post(new Runnable() {
				public void run() {
					finish();
					Intent intent = new Intent(WithdrawYeepayActivity.this,TradeListActivity.class);
					startActivity(intent);
        				Utils.InAnim(WithdrawYeepayActivity.this);
				}
			});
		}
	}
    
    /**
     * Created when the activity is built, so close runs finish and startActivity on that thread
     * rather than on the thread that calls into the JavaScript bridge.
     */
    Handler mHandler = new Handler();
}
