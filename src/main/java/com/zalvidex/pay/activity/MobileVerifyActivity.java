/*
 * Runs both sign-up and password reset on one form, chosen once in onCreate from the launching
 * Intent's action: "1" means reset and anything else means sign-up. The user first requests an SMS
 * code for an 11-digit number through GET_VERIFY; on success the button is disabled for a
 * 60-second countdown. submit then checks the number, code and passwords, and posts to REGISTER
 * (with the password and referral code) or to UPDATE_PWD (with the new password). On success the
 * mobile is saved in settings and the screen closes. Apart from the action flag, the countdown
 * timer is the only shared state, and onDestroy cancels it.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.HeaderView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 手机验证：action "0" 注册，"1" 找回密码。
 * 获取短信验证码后填写新密码，成功后保存手机号并回到登录页。
 */
public class MobileVerifyActivity extends BaseActivity implements View.OnClickListener {

	private HeaderView header;
	private EditText et_mobile_verify_phone, et_mobile_verify_phoneverify;
	private EditText et_register_user_pwd, et_register_user_pwd_again, et_activecode;
	private LinearLayout ll_activecode;
	private Button btn_mobile_verify_getverify, btn_mobile_verify_next_step;
	private CountDownTimer timer;
	/**
	 * Set only in onCreate before initView, which reads it for the title and the referral row;
	 * submit and its callback read it again to choose the endpoint and the success message.
	 */
	private String action = "0"; // 0-注册 1-找回密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_verify);
		// A missing action fails this equals check, so the screen stays in sign-up mode.
		if ("1".equals(getIntent().getAction())) {
			action = "1";
		}
		initView();
	}

	private void initView() {
		header = (HeaderView) findViewById(R.id.header);
		et_mobile_verify_phone = (EditText) findViewById(R.id.et_mobile_verify_phone);
		et_mobile_verify_phoneverify = (EditText) findViewById(R.id.et_mobile_verify_phoneverify);
		et_register_user_pwd = (EditText) findViewById(R.id.et_register_user_pwd);
		et_register_user_pwd_again = (EditText) findViewById(R.id.et_register_user_pwd_again);
		ll_activecode = (LinearLayout) findViewById(R.id.ll_activecode);
		et_activecode = (EditText) findViewById(R.id.et_activecode);
		btn_mobile_verify_getverify = (Button) findViewById(R.id.btn_mobile_verify_getverify);
		btn_mobile_verify_getverify.setOnClickListener(this);
		btn_mobile_verify_next_step = (Button) findViewById(R.id.btn_mobile_verify_next_step);
		btn_mobile_verify_next_step.setOnClickListener(this);
		// 推荐人只在注册时填写
		if ("0".equals(action)) {
			header.getTvTitle().setText("注册");
			// Made visible only for sign-up; in reset mode the row keeps its layout visibility.
			ll_activecode.setVisibility(View.VISIBLE);
		} else {
			header.getTvTitle().setText("找回密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mobile_verify_getverify:
			getVerify();
			break;
		case R.id.btn_mobile_verify_next_step:
			submit();
			break;
		default:
			break;
		}
	}

	private boolean isMobile(String mobile) {
		// Accepts exactly 11 characters, all digits: "12345678901" passes, "1234567890" fails on
		// length and "1234567890a" fails on digits.
		return mobile.length() == 11 && TextUtils.isDigitsOnly(mobile);
	}

	/**
	 * 获取短信验证码，成功后倒计时60秒
	 */
	private void getVerify() {
		String mobile = et_mobile_verify_phone.getText().toString().trim();
		if (!isMobile(mobile)) {
			T.ss("请输入11位手机号码");
			et_mobile_verify_phone.requestFocus();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("custMobile", mobile);
		// The countdown starts only after the server confirms the code was sent, so a failed
		// request leaves the button usable.
		MyHttpClient.post(this, Urls.GET_VERIFY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[获取验证码]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						T.ss("验证码已发送");
						startCountDown();
					} else {
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	private void startCountDown() {
		btn_mobile_verify_getverify.setEnabled(false);
		// Runs 60000 ms in total with 1000 ms ticks; integer division turns e.g. 59400 ms
		// remaining into "59秒后重新获取".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_mobile_verify_getverify.setText((millisUntilFinished / 1000) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				// The button is re-enabled only here at the end, so taps during the 60 seconds
				// cannot request more codes.
				btn_mobile_verify_getverify.setText("获取验证码");
				btn_mobile_verify_getverify.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * 注册或重置密码
	 */
	private void submit() {
		// Declared final because the success callback saves it after the request completes.
		final String mobile = et_mobile_verify_phone.getText().toString().trim();
		String verifyCode = et_mobile_verify_phoneverify.getText().toString().trim();
		String pwd = et_register_user_pwd.getText().toString().trim();
		String pwdAgain = et_register_user_pwd_again.getText().toString().trim();
		if (!isMobile(mobile)) {
			T.ss("请输入11位手机号码");
			et_mobile_verify_phone.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			T.ss("请输入短信验证码");
			et_mobile_verify_phoneverify.requestFocus();
			return;
		}
		// Only the length is tested, against the bounds in Constant; a failure focuses the first
		// password field.
		if (pwd.length() < Constant.LOGIN_PWD_LENGTH_MIN || pwd.length() > Constant.LOGIN_PWD_LENGTH_MAX) {
			T.ss("登录密码长度为6-20位数字加字母");
			et_register_user_pwd.requestFocus();
			return;
		}
		// Both entries were trimmed above, so surrounding spaces do not cause a mismatch.
		if (!pwd.equals(pwdAgain)) {
			T.ss("两次输入的密码不一致");
			et_register_user_pwd_again.requestFocus();
			return;
		}
		Utils.hideSoftInput(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("custMobile", mobile);
		params.put("verifyCode", verifyCode);
		String url;
		if ("0".equals(action)) {
			url = Urls.REGISTER;
			params.put("custPwd", pwd);
			// The referral field is always sent on sign-up, even when the user left it blank.
			params.put("activeCode", et_activecode.getText().toString().trim());
		} else {
			// Reset uses the same endpoint as PwdReviseActivity, but it identifies the user by
			// mobile and SMS code instead of the old password.
			url = Urls.UPDATE_PWD;
			params.put("newPwd", pwd);
		}
		MyHttpClient.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[手机验证]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						T.ss("0".equals(action) ? "注册成功，请登录" : "密码已重置，请登录");
						// 登录页下次打开时带出该手机号
						MApplication.getInstance().settings.put("custmobile", mobile);
						finish();
						Utils.OutAnim(MobileVerifyActivity.this);
					} else {
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Null until a code has been sent. Cancelling stops further onTick and onFinish calls from
		// touching this screen's button after it is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
