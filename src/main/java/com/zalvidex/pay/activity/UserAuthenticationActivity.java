/*
 * When onSubmitted is called, it opens bank-card binding and finishes itself, so Back from binding
 * does not return to the ID-card form.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;

import com.zalvidex.pay.utils.Utils;

/**
 * 首次认证：先实名认证，提交成功后接着绑定银行卡
 */
public class UserAuthenticationActivity extends IDCardAuthenticationActivity {

	@Override
	protected void onSubmitted() {
		startActivity(new Intent(this, BindBankCardActivity.class));
		finish();
		Utils.InAnim(this);
	}
}
