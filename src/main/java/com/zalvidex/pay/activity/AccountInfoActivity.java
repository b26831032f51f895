/*
 * Shows the signed-in customer's account details. On creation it posts an empty request to the
 * AUTH_INFO endpoint. When the response reports success, it fills five text views with name,
 * mobile, verification status, bank and card number, passing the status through statusLabel and
 * the card number through maskCardNo. A rejected response shows its message as a toast, and
 * BaseActivity's loading dialog covers the request from start to finish. The confirm button only
 * closes the screen.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates.CustStatusOption;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息：实名与结算卡（AUTH_INFO）
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_info_name, tv_info_account, tv_info_ucheck, tv_info_bank_name, tv_info_bcno;
	private Button accnount_info_confirm_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_account = (TextView) findViewById(R.id.tv_info_account);
		tv_info_ucheck = (TextView) findViewById(R.id.tv_info_ucheck);
		tv_info_bank_name = (TextView) findViewById(R.id.tv_info_bank_name);
		tv_info_bcno = (TextView) findViewById(R.id.tv_info_bcno);
		accnount_info_confirm_btn = (Button) findViewById(R.id.accnount_info_confirm_btn);
		accnount_info_confirm_btn.setOnClickListener(this);
		// The request is sent only after every view has been looked up, because the success
		// callback writes into those fields.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accnount_info_confirm_btn:
			finish();
			Utils.OutAnim(this);
			break;
		default:
			break;
		}
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		MyHttpClient.post(this, Urls.AUTH_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[账户信息]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						JSONObject obj = r.getJsonBody();
						tv_info_name.setText(obj.optString("custName"));
						tv_info_account.setText(obj.optString("custMobile"));
						tv_info_ucheck.setText(statusLabel(obj.optString("custStatus")));
						tv_info_bank_name.setText(obj.optString("bankType"));
						// optString returns an empty value for a missing field, so both helpers
						// get a non-null string here.
						tv_info_bcno.setText(maskCardNo(obj.optString("cardNo")));
					} else {
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					// A malformed body is only logged, so the views keep their layout text.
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

	/**
	 * 认证状态码转为文字，未知的原样显示
	 */
	private String statusLabel(String status) {
		// Walks the enum in order and compares each option's Value with the server code; the first
		// match returns its Key as the label. A code that matches no option is shown unchanged.
		for (CustStatusOption option : CustStatusOption.values()) {
			if (option.Value().equals(status)) {
				return option.Key();
			}
		}
		return status;
	}

	/**
	 * 卡号只显示后4位，例如 6222020000001234 显示为 ************1234
	 */
	private String maskCardNo(String cardNo) {
		// A value of four characters or fewer is shown as it is, since there is nothing to hide
		// before the last four.
		if (cardNo.length() <= 4) {
			return cardNo;
		}
		StringBuilder sb = new StringBuilder();
		// Writes one star for each character except the last four, e.g. the 7-character "1234567"
		// becomes "***4567".
		for (int i = 0; i < cardNo.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
	}
}
