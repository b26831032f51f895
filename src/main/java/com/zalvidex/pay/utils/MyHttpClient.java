/*
 * Sends app requests through one shared AsyncHttpClient as a single form field, REQ_MESSAGE, whose
 * JSON holds the caller's fields under REQ_BODY and a SIGN value, computed by MD5Util from those
 * fields, under REQ_HEAD. post converts password fields, adds fixed client fields such as app
 * version, local IP address, date, time and clientId, and adds the cached customer identity once a
 * token and account are known. It reads MApplication's settings and platformInf, so it relies on
 * MApplication.onCreate having run. Requests can be cancelled for one context or all at once.
 */
package com.zalvidex.pay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;

import java.util.HashMap;

public class MyHttpClient {
	/**
	 * Filled on first use by getVersion, or by the constructor, and reused for every later
	 * request.
	 */
	private static String version;
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	public MyHttpClient(){
		version = Utils.getVersion(MApplication.getInstance().getApplicationContext());
	}
	
	private static String getVersion(){
		if(version == null){
			version = Utils.getVersion(MApplication.getInstance().getApplicationContext());
		}
		return version;
	}

	/**
	 * post请求方法封装
	 * */
	public static void post(Context context, String url, HashMap<String, String> params, AsyncHttpResponseHandler responseHandler){
		// The caller's map is changed in place: each password value is replaced by
		// MD5Util.generatePassword output before signing.
		if(params.containsKey("custPwd")){
			params.put("custPwd", MD5Util.generatePassword(params.get("custPwd")));
		}
		if(params.containsKey("newPwd")){
			params.put("newPwd", MD5Util.generatePassword(params.get("newPwd")));
		}
		params.put("sysType", "2");
		params.put("sysVersion", Constant.SYS_VERSIN);
		params.put("appVersion", getVersion());
		params.put("sysTerNo", Utils.getLocalIpAddress());
		params.put("txnDate", Utils.getCurrentDate("yyMMdd"));
		params.put("txnTime", Utils.getCurrentDate("HHmmss"));
		params.put("clientId", MApplication.getInstance().platformInf.getProperty("clientId"));
		// Until login is flagged, identity is reloaded from preferences on every call, with empty
		// strings for missing keys.
		if(!User.login){
			User.uId = MApplication.getInstance().settings.getString("custid", "");
			User.uAccount = MApplication.getInstance().settings.getString("custmobile", "");
			User.token = MApplication.getInstance().settings.getString("token", "");
		}
		// Identity fields are added only when both token and account are non-empty; the first such
		// call sets User.login so later calls skip the preference reads, and values the caller
		// already put in are kept.
		if(!TextUtils.isEmpty(User.token) && !TextUtils.isEmpty(User.uAccount)){
			if(!User.login){
				User.login = true;//标识本地缓存的用户信息被读取
			}
			if(!params.containsKey("custId")){
				params.put("custId", User.uId);
			}
			if(!params.containsKey("custMobile")){
				params.put("custMobile", User.uAccount);
			}
			if(!params.containsKey("token")){
				params.put("token", User.token);
			}
		}
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		HashMap<String, Object> signMap = new HashMap<String, Object>();
		// The signature covers the JSON of params after every field above has been added, so
		// params must not change between here and sending.
		String sign = MD5Util.generateParams(JsonUtil.toJson(params));
		signMap.put("SIGN", sign);
		data.put("REQ_BODY", params);
		data.put("REQ_HEAD", signMap);
		RequestParams requestParams = new RequestParams();
		requestParams.put("REQ_MESSAGE", JsonUtil.toJson(data));

		Logger.d("[请求路径]"+Urls.ROOT_URL+url);
		// credentials are kept out of the log
		HashMap<String, String> logBody = new HashMap<String, String>(params);
		logBody.remove("custPwd");
		logBody.remove("newPwd");
		logBody.remove("token");
		Logger.json("[请求参数]", JsonUtil.toJson(logBody));
		
		// Requests are registered under the application instance rather than the context argument,
		// which decides what cancleRequest matches.
		httpClient.post(MApplication.getInstance(), Urls.ROOT_URL+url, requestParams, responseHandler);
	}

	/**
	 * 取消context下了所有请求
	 * */
	public static void cancleRequest(Context ctx){
		// Passing true lets requests that are already running be interrupted.
		httpClient.cancelRequests(ctx, true);
	}
	
	/**
	 * 取消所有请求
	 * */
	public static void cancleAllRequest(){
		httpClient.cancelAllRequests(true);
	}
}
