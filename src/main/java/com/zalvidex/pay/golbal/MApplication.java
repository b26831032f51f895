/*
 * Holds process-wide state for the app. On creation it records itself as the shared instance,
 * loads the platform.txt properties from assets, and uses them to replace the request root in Urls
 * and, when an apiKey value is present, the key held in PinDes. It then opens the
 * default-preferences store and tries to create the cache folder. Other classes such as
 * MyHttpClient read their context, settings and platform properties from here. refreshUserInfo
 * posts a user-info request and copies two status fields from a successful reply into static User
 * fields.
 */
package com.zalvidex.pay.golbal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.utils.FileUtil;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.PinDes;
import com.zalvidex.pay.utils.SharedPref;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONException;

public class MApplication extends Application implements Thread.UncaughtExceptionHandler{
	/** * 当前进程的context */
	private static MApplication current = null;
	
	/**
	 * Default-preferences store; MyHttpClient reads the cached custid, custmobile and token from
	 * it while no login is flagged.
	 */
	public SharedPref settings = null;
	/**
	 * Loaded in onCreate and null before that, so callers reading clientId, such as
	 * MyHttpClient.post, depend on onCreate having run.
	 */
	public Properties platformInf = null;
	private Context mainHomeContext = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getContext, used by FileUtil.mkdir below, already returns this
		// application's context.
		current = this;

		platformInf = Utils.getPropertiesFromAssets(this, "platform.txt");
		// Replaces the built-in default in Urls, so every full request address MyHttpClient builds
		// starts with the api value from platform.txt.
		Urls.ROOT_URL = platformInf.getProperty("api");
		// A missing or empty apiKey leaves the existing PinDes.ZMK value in place.
		if (!TextUtils.isEmpty(platformInf.getProperty("apiKey"))) {
			PinDes.ZMK = platformInf.getProperty("apiKey");
		}
		
		// 本地存储
		settings = SharedPref.getInstance(this);
		// A failure while creating the folder is printed and ignored, so startup continues.
		try {
			FileUtil.mkdir(MApplication.getContext());//创建缓存文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static MApplication getInstance() {
		if(current == null)
			current = new MApplication();
		return current;
	}
	/**
	 * 获取当前进程的context
	 */
	public static Context getContext() {
		// Gives null before onCreate has set current.
		return current == null ? null : current.getApplicationContext();
	}

	
	/**
	 * 更新个人信息
	 * */
	public void refreshUserInfo() {
		// Sent with no fields of its own; MyHttpClient.post adds the common fields and, once a
		// token and account are known, the customer identity.
		HashMap<String, String> params = new HashMap<String, String>();
		MyHttpClient.post(current, Urls.GET_USER_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if(null != responseBody){
					try {
						BasicResponse rsp = new BasicResponse(responseBody).getResult();
						// Only a reply that reports success updates User; optInt gives 0 for a
						// missing field, and a JSON error leaves the earlier values.
						if(rsp.isSuccess()){
							User.uStatus = rsp.getJsonBody().optInt("custStatus");
							User.cardBundingStatus = rsp.getJsonBody().optInt("cardBundingStatus");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Network and HTTP failures are ignored, leaving User unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {}
		});
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
	}
	/**
	 * mainHomeContext and the screen sizes are plain holders filled by other code; the sizes stay
	 * 0 until set.
	 */
	public Context getMainHomeContext() {
		return mainHomeContext;
	}
	public void setMainHomeContext(Context mainHomeContext) {
		this.mainHomeContext = mainHomeContext;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	
}
