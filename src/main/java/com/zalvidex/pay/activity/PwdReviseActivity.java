/*
 * Changes the signed-in user's login password. revise checks that the old password is present,
 * that the new one's length is within the Constant bounds and that both new entries match, then
 * posts the old and new passwords to UPDATE_PWD. A successful response closes the screen with a
 * toast. A rejected one shows the server message and keeps the form, so the user can correct the
 * fields and retry.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Constant;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 修改登录密码（AccountFragment 以 action "1" 打开）
 */
public class PwdReviseActivity extends BaseActivity implements View.OnClickListener {

	private EditText old_pwd_edit, new_pwd_edit, new_pwda_edit;
	private Button revise_pwd_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_revise);
		old_pwd_edit = (EditText) findViewById(R.id.old_pwd_edit);
		new_pwd_edit = (EditText) findViewById(R.id.new_pwd_edit);
		new_pwda_edit = (EditText) findViewById(R.id.new_pwda_edit);
		revise_pwd_btn = (Button) findViewById(R.id.revise_pwd_btn);
		revise_pwd_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revise_pwd_btn:
			revise();
			break;
		default:
			break;
		}
	}

	private void revise() {
		String oldPwd = old_pwd_edit.getText().toString().trim();
		String newPwd = new_pwd_edit.getText().toString().trim();
		String newPwdAgain = new_pwda_edit.getText().toString().trim();
		// The checks run in order and stop at the first failure, focusing the field to correct; no
		// request is sent until all of them pass.
		if (TextUtils.isEmpty(oldPwd)) {
			T.ss("请输入原密码");
			old_pwd_edit.requestFocus();
			return;
		}
		// Only the new password's length is tested; the old one only has to be non-empty.
		if (newPwd.length() < Constant.LOGIN_PWD_LENGTH_MIN || newPwd.length() > Constant.LOGIN_PWD_LENGTH_MAX) {
			T.ss("新密码长度为6-20位数字加字母");
			new_pwd_edit.requestFocus();
			return;
		}
		// Both values were trimmed above, so surrounding spaces do not cause a mismatch.
		if (!newPwd.equals(newPwdAgain)) {
			T.ss("两次输入的新密码不一致");
			new_pwda_edit.requestFocus();
			return;
		}
		Utils.hideSoftInput(this);

		HashMap<String, String> params = new HashMap<String, String>();
		// The old password goes in custPwd, the field MobileVerifyActivity uses for the sign-up
		// password; its reset request sends a verifyCode here instead.
		params.put("custPwd", oldPwd);
		params.put("newPwd", newPwd);
		MyHttpClient.post(this, Urls.UPDATE_PWD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[修改密码]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						T.ss("密码修改成功");
						finish();
						Utils.OutAnim(PwdReviseActivity.this);
					} else {
						// The fields keep their contents, so the user can correct them and send
						// again.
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
}
