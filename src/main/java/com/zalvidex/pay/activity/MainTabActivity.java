/*
 * Hosts a bottom tab bar and swaps fragments inside one container. On creation it reads channel
 * flags and the nav4/nav5 settings from the application's platformInf, adds the home fragment,
 * registers itself with the application, starts an update check and initialises YtTemplate. Each
 * other tab's fragment is created on its first click, added to the container and stored in the
 * fragments map under a name; after that it is only shown or hidden. currentFName holds the name
 * of the visible fragment, and each switch hides the fragment under that name before switchStatus
 * highlights the chosen tab. Two back presses within 1.5 seconds send an exit request and leave
 * the screen.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.fragment.AccountFragment;
import com.zalvidex.pay.fragment.BaseFragment;
import com.zalvidex.pay.fragment.FunctionFragment;
import com.zalvidex.pay.fragment.ServiceFragment;
import com.zalvidex.pay.fragment.TabMoneyFragment;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppUpdateUtil;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private BaseFragment functionFragment;
	private BaseFragment nav4Fragment;
	private BaseFragment accountFragment;
	private BaseFragment nav5Fragment;
	private BaseFragment serviceFragment;
	/**
	 * The five arrays are parallel and indexed in tab order: function, account, service, nav4,
	 * nav5; switchStatus relies on this index matching.
	 */
	private int[] ids = { R.id.main_tab_function, R.id.main_tab_account,
			R.id.main_tab_service, R.id.main_tab_nav4, R.id.main_tab_nav5 };
	private int[] idsIv = { R.id.main_tab_iv1, R.id.main_tab_iv2,
			R.id.main_tab_iv3, R.id.main_tab_iv4, R.id.main_tab_iv5 };
	private int[] idsTv = { R.id.main_tab_tv1, R.id.main_tab_tv2,
			R.id.main_tab_tv3, R.id.main_tab_tv4, R.id.main_tab_tv5 };
	private int[] idsDrawable = { R.drawable.nav_icon1, R.drawable.nav_icon2,
			R.drawable.nav_icon3, R.drawable.nav_icon4, R.drawable.nav_icon5 };
	private int[] idsDrawableOn = { R.drawable.on_nav_icon1,
			R.drawable.on_nav_icon2, R.drawable.on_nav_icon3,
			R.drawable.on_nav_icon4, R.drawable.on_nav_icon5 };

	private FragmentManager fm;
	private FragmentTransaction fragmentTransation;
	private String currentFName;
	/**
	 * Maps tab names ("app", "account", "service", "money", "nav5") to their fragments;
	 * currentFName must always name an entry here, because each switch hides
	 * fragments.get(currentFName).
	 */
	private HashMap<String, Fragment> fragments;

	private boolean showNav4 = false;
	private boolean showNav5 = false;
	/**
	 * Label, fragment class name and parameter string for the two configurable tabs, read from
	 * platformInf in onCreate.
	 */
	private String nav4 ;
	private String nav4class;
	private String nav4parm;
	private String nav5;
	private String nav5class;
	private String nav5parm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs live in the fields below, so a recreated screen builds them afresh rather than
		// taking back the fragments that the manager saved.
		super.onCreate(null);
		setContentView(R.layout.activity_tab_main_bottom);
		// Kept so onDestroy can cancel requests started with this context.
		mContext = this;

		
		//获取渠道配置信息
		showNav4 = Utils.showNav4();
		showNav5 = Utils.showNav5();
		
		nav4 = MApplication.getInstance().platformInf.getProperty("nav4");
		nav4class = MApplication.getInstance().platformInf.getProperty("nav4class");
		nav4parm = MApplication.getInstance().platformInf.getProperty("nav4parm");
		nav5 = MApplication.getInstance().platformInf.getProperty("nav5");
		nav5class = MApplication.getInstance().platformInf.getProperty("nav5class");
		nav5parm = MApplication.getInstance().platformInf.getProperty("nav5parm");
		initView();

		MApplication.getInstance().setMainHomeContext(this);
		
		checkUpdate();
		YtTemplate.init(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_function:// 首页
			// A click on the tab already shown does nothing; the home fragment always exists
			// because initView adds it.
			if (!currentFName.equals("app")) {// 更新背景、更新fragment
				fragmentTransation = fm.beginTransaction();
				fragmentTransation.hide(fragments.get(currentFName));
				fragmentTransation.show(functionFragment);
				fragmentTransation.commit();
				currentFName = "app";
				switchStatus(0);
			}
			break;
		case R.id.main_tab_account:
			if (!currentFName.equals("account")) {
				fragmentTransation = fm.beginTransaction();
				// The first visit creates and adds the fragment, later visits only show it; the
				// account and service cases follow the same pattern.
				if (accountFragment == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					accountFragment = new AccountFragment();
					fragmentTransation
							.add(R.id.frame_content, accountFragment);
					fragments.put("account", accountFragment);
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(accountFragment);
					fragmentTransation.commit();
				}
				currentFName = "account";
				switchStatus(1);
			}
			break;
		case R.id.main_tab_service:
			if (!currentFName.equals("service")) {
				fragmentTransation = fm.beginTransaction();
				if (serviceFragment == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					serviceFragment = new ServiceFragment();
					fragmentTransation
							.add(R.id.frame_content, serviceFragment);
					fragments.put("service", serviceFragment);
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(serviceFragment);
					fragmentTransation.commit();
				}
				currentFName = "service";
				switchStatus(2);
			}
			break;
		case R.id.main_tab_nav4:
			// Unlike the first three tabs, there is no check against currentFName here, so a
			// repeat click hides and shows the same fragment.
			fragmentTransation = fm.beginTransaction();
			// An empty nav4class falls back to the built-in TabMoneyFragment; otherwise the named
			// class is loaded by reflection, and either way the fragment is stored under "money".
			if(TextUtils.isEmpty(nav4class)){
				if (nav4Fragment == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					nav4Fragment = new TabMoneyFragment();
					fragmentTransation.add(R.id.frame_content, nav4Fragment);
					fragments.put("money", nav4Fragment);
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(nav4Fragment);
					fragmentTransation.commit();
				}
			}else{
				if (nav4Fragment == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					try {
						// The named class must be a BaseFragment with a public no-argument
						// constructor; a missing class, failed construction or failed cast is
						// caught below.
						nav4Fragment = (BaseFragment)Class.forName(nav4class).newInstance();
						// Label and parameter are joined with a comma, e.g. nav4 "A" and nav4parm
						// "x" give "A,x"; a null value is written as "null".
						nav4Fragment.init(nav4+","+nav4parm);
						fragmentTransation.add(R.id.frame_content, nav4Fragment);
						fragments.put("money", nav4Fragment);
						fragmentTransation.commit();
					} catch (Exception e) {
						e.printStackTrace();
						// nothing was added, so the current tab stays
						break;
					}
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(nav4Fragment);
					fragmentTransation.commit();
				}
			}
			currentFName = "money";
			switchStatus(3);
			break;
		case R.id.main_tab_nav5:
			fragmentTransation = fm.beginTransaction();
			// nav5 has no built-in fallback: an empty class name only shows a toast.
			if(!TextUtils.isEmpty(nav5class)){
				if (nav5Fragment == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					try { 
						nav5Fragment = (BaseFragment)Class.forName(nav5class).newInstance();
						nav5Fragment.init(nav5+","+nav5parm);
						fragmentTransation.add(R.id.frame_content, nav5Fragment);
						fragments.put("nav5", nav5Fragment);
						fragmentTransation.commit();
					} catch (Exception e) {
						e.printStackTrace();
						// nothing was added, so the current tab stays
						break;
					}
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(nav5Fragment);
					fragmentTransation.commit();
				}
			}else{
				T.ss("稍后上线，请耐心等待！");
				// no fragment for this tab, keep the current one selected
				break;
			}
			currentFName = "nav5";
			switchStatus(4);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests started with this context before releasing YtTemplate.
		MyHttpClient.cancleRequest(mContext);
		YtTemplate.release(this);
	}

	private void initView() {
		// All five tabs get the listener, including the nav4 and nav5 tabs while they stay hidden.
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
		
		if(showNav4){
			findViewById(R.id.main_tab_nav4).setVisibility(View.VISIBLE);
			
			String nav4 = MApplication.getInstance().platformInf.getProperty("nav4");
			// Only nav4 gets a default label; the nav5 label is set from the property without a
			// fallback.
			if(TextUtils.isEmpty(nav4)){
				nav4 = "微赚";
			}
			((TextView)findViewById(idsTv[3])).setText(nav4);
		}
		if(showNav5){
			findViewById(R.id.main_tab_nav5).setVisibility(View.VISIBLE);
			
			String nav5 = MApplication.getInstance().platformInf.getProperty("nav5");
			((TextView)findViewById(idsTv[4])).setText(nav5);
		}
		
		fm = getSupportFragmentManager();
		// The map and currentFName are set here, before any click can look up the current
		// fragment.
		fragments = new HashMap<String, Fragment>();
		functionFragment = new FunctionFragment();
		
		fragments.put("app", functionFragment);
		FragmentTransaction transation = fm.beginTransaction();
		transation.add(R.id.frame_content, functionFragment);
		transation.commit();
		// switchStatus is not called here, so the first highlight comes from the layout itself.
		currentFName = "app";
	}

	/**
	 * For each index, the selected tab gets its "on" drawable and font_red, and every other tab
	 * gets its plain drawable and font_sub; e.g. which = 3 highlights only nav4.
	 */
	private void switchStatus(int which) {
		for (int i = 0; i < idsIv.length; i++) {
			int[] drawables = idsDrawable;
			if (which == i) {
				drawables = idsDrawableOn;
			}
			((ImageView) findViewById(idsIv[i])).setImageDrawable(getResources().getDrawable(drawables[i]));
			int color = R.color.font_sub;
			if (which == i) {
				color = R.color.font_red;
			}
			((TextView) findViewById(idsTv[i])).setTextColor(getResources().getColor(color));
		}
	}
	
	/**
	 * 检测更新
	 */
	private void checkUpdate(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the installed version and platform code "2" for the server to compare.
		params.put("appVersion", Utils.getVersion(MainTabActivity.this));
		params.put("appPlatform", "2");
		MyHttpClient.post(this, Urls.CHECK_UPDATE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					BasicResponse response = new BasicResponse(responseBody).getResult();
					Logger.json(new String(responseBody));
					if(response.isSuccess()){
						// checkState "1" opens the update dialog with true, "2" with false, and
						// any other value shows nothing.
						String status = response.getJsonBody().optString("checkState");
						String note = response.getJsonBody().optString("fileDesc");
						String url = response.getJsonBody().optString("fileUrl");
						AppUpdateUtil update = new AppUpdateUtil(MainTabActivity.this,url);
						if(status.equals("1")){
							update.showUpdateNoticeDialog(note,true);
						}else if(status.equals("2")){
							update.showUpdateNoticeDialog(note,false);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * lastBackpressTime starts a 1500 ms window, and backpressCount counts the presses made inside
	 * it.
	 */
	long lastBackpressTime = 0;
	int backpressCount = 0;
	
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// E.g. a press at 0 ms sets the count to 1 and shows the toast, and a press at 1000 ms
		// makes it 2 and exits; a second press at 2000 ms would instead reset the count and count
		// again from 1.
		if (now - lastBackpressTime > 1500) {
			lastBackpressTime = now;
			backpressCount = 0;
		}
		backpressCount++;
		if (backpressCount >= 2) {
			// Fire and forget: super.onBackPressed runs right after posting, without waiting for
			// the reply, and every callback is empty.
			MyHttpClient.post(this,Urls.EXIT, new HashMap<String, String>(),new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
			super.onBackPressed();
		} else {
			T.ss("再按一次退出“"+getString(R.string.app_name)+"”");
		}
	}
}
