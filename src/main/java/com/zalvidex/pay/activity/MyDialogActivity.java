/*
 * Shows a title and message from the Intent extras with a single button. Pressing the button runs
 * relogin, which clears the saved token and the static User login state, calls AppManager.AppExit,
 * and then starts LoginActivity so the user must sign in again.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.Utils;

/**
 * 账户安全提示（BasicResponse 在会话失效时打开，extras: title, msg）。
 * 确认后清除登录状态，关闭所有界面并回到登录页。
 */
public class MyDialogActivity extends BaseActivity implements View.OnClickListener {

	private TextView dialog_title, dialog_msg;
	private Button dialogactivity_cancel_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydialog);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_msg = (TextView) findViewById(R.id.dialog_msg);
		dialogactivity_cancel_bt = (Button) findViewById(R.id.dialogactivity_cancel_bt);
		dialog_title.setText(getIntent().getStringExtra("title"));
		dialog_msg.setText(getIntent().getStringExtra("msg"));
		dialogactivity_cancel_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogactivity_cancel_bt:
			relogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除token，关闭所有界面，重新登录
	 */
	private void relogin() {
		// Clears both the stored token in settings and the static User fields, so neither the
		// saved copy nor the in-memory copy keeps the old session.
		MApplication.getInstance().settings.put("token", "");
		User.login = false;
		User.token = "";
		AppManager.getAppManager().AppExit(this);
		// The login screen is started after AppExit, with this activity as the context.
		startActivity(new Intent(this, LoginActivity.class));
		Utils.InAnim(this);
	}
}
