/*
 * Collects a mobile number and password, checks them on the device, and posts them to the login
 * endpoint. On a successful reply it fills the static User fields, saves several of them in the
 * application's settings store, and opens the main tab screen while closing itself. The register
 * and forgot-password links both open the mobile verification screen and differ only in the intent
 * action they set. The account field is prefilled from the "custmobile" setting that a previous
 * successful login wrote.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.EditTextWithClear;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in initView, so initView must run before initData, which writes into etAccount.
	 */
	EditTextWithClear etAccount, etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initView();
		initData();
	}

	private void initData() {
		// Falls back to an empty string when no login has saved a number yet.
		etAccount.setText(MApplication.getInstance().settings.getString(
				"custmobile", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			login();
			break;
		case R.id.tvReg:
			reg();
			break;
		case R.id.tvForgetPwd:
			forgetPwd();
			break;

		default:
			break;
		}
	}

	private void initView() {
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.tvReg).setOnClickListener(this);
		findViewById(R.id.tvForgetPwd).setOnClickListener(this);

		etAccount = (EditTextWithClear) findViewById(R.id.etAccount);
		etPassword = (EditTextWithClear) findViewById(R.id.etPassword);
	}

	/**
	 * 登录
	 */
	private void login() {
		// Both values are trimmed, so surrounding spaces neither count toward the length check nor
		// get sent to the server.
		final String username = etAccount.getText().toString().trim();
		final String userPwd = etPassword.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			T.ss(R.string.username_null);
			etAccount.requestFocus();
		} else if (TextUtils.isEmpty(userPwd)) {
			T.ss(R.string.password_null);
			etPassword.requestFocus();
		} else if (userPwd.length() >= Constant.LOGIN_PWD_LENGTH_MIN
				&& userPwd.length() <= Constant.LOGIN_PWD_LENGTH_MAX) {
			// Reached only when both fields are non-empty and the password length lies between
			// Constant.LOGIN_PWD_LENGTH_MIN and LOGIN_PWD_LENGTH_MAX, both bounds inclusive.
			Utils.hideSoftInput(this);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("custMobile", username);
			params.put("custPwd", userPwd);

			// The handler's onStart and onFinish show and then dismiss the loading dialog around
			// the request.
			MyHttpClient.post(this, Urls.LOGIN, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Logger.json(responseBody);
							try {
								// Any exception from parsing the body or from reading the result
								// lands in the catch below and shows a generic failure toast.
								BasicResponse rsp = new BasicResponse(
										responseBody).getResult();
								JSONObject obj = rsp.getJsonBody();
								if (rsp.isSuccess()) {
									// The opt getters return an empty string or 0 for a missing
									// key instead of throwing.
									User.uName = obj.optString("custName");
									User.uAccount = obj.optString("custLogin");
									User.uId = obj.optString("custId");
									User.sign = rsp.getSign();
									User.login = true;
									User.token = rsp.getToken();
									User.uStatus = obj.optInt("custStatus");
									User.cardBundingStatus = obj
											.optInt("cardBundingStatus");
									MApplication.getInstance().settings.put(
											"key", User.sign);
									MApplication.getInstance().settings.put(
											"custid", User.uId);
									// "custmobile" is the key initData reads on the next launch;
									// "userAccount" is given the same value.
									MApplication.getInstance().settings.put(
											"custmobile", User.uAccount);
									MApplication.getInstance().settings.put(
											"token", User.token);
									MApplication.getInstance().settings.put(
											"userAccount", User.uAccount);
									MApplication.getInstance().settings.put(
											"USERNAME", User.uName);

									// 登陆成功,跳转首页
									LoginActivity.this.startActivity(new Intent(LoginActivity.this,
											MainTabActivity.class));
									// Finishing removes the login screen from the back stack, so
									// back on the main screen does not return here.
									LoginActivity.this.finish();
									Utils.InAnim(LoginActivity.this);
								} else {
									// On a non-success reply, the server's RSPMSG text is shown as
									// it stands.
									T.ss(obj.optString("RSPMSG"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								T.ss("登录失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							T.ss("网络错误:" + error.getMessage());
						}

						@Override
						public void onStart() {
							super.onStart();
							LoginActivity.this.showLoadingDialog();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							LoginActivity.this.dismissLoadingDialog();
						}

					});

		} else {
			T.ss("登录密码长度为6-20位数字加字母");
		}
	}

	/**
	 * 注册
	 */
	private void reg() {
		// Action "0" marks registration; forgetPwd uses "1" for the same screen.
		startActivity(new Intent(LoginActivity.this, MobileVerifyActivity.class)
				.setAction("0"));
		Utils.InAnim(this);
	}

	/**
	 * 忘记密码
	 */
	private void forgetPwd() {
		startActivity(new Intent(LoginActivity.this, MobileVerifyActivity.class)
				.setAction("1"));
		Utils.InAnim(this);
	}
}
