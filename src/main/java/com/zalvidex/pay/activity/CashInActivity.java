/*
 * Takes a payment amount in yuan and a payment method, converts the amount to fen and posts both
 * to CREATE_ORDER. On success it stores the returned payment URL in the PosData singleton and
 * opens it in BrowserActivity with the title 收款. payType is the only selection state: onCreate and
 * the two row clicks set it through selectPayType, which keeps the check icons in step, and
 * createOrder reads it when the button is pressed. An invalid amount stops the flow before any
 * request is made, and server errors are shown as toasts.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 收款：输入金额（元）、选择支付方式，创建订单后在 BrowserActivity 打开支付页。
 */
public class CashInActivity extends BaseActivity implements View.OnClickListener {

	private EditText cashin_amount_edit;
	private RelativeLayout rlUnionpay, rlWeixinPay;
	private ImageView ivUnionpay, ivWeixin;
	private Button btnOk;
	/**
	 * Holds "1" or "2" exactly as sent in the payType request field; it stays in step with the
	 * icons only when it is changed through selectPayType.
	 */
	private String payType = "1"; // 1-银联支付 2-微信支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashin);
		cashin_amount_edit = (EditText) findViewById(R.id.cashin_amount_edit);
		rlUnionpay = (RelativeLayout) findViewById(R.id.rlUnionpay);
		rlUnionpay.setOnClickListener(this);
		rlWeixinPay = (RelativeLayout) findViewById(R.id.rlWeixinPay);
		rlWeixinPay.setOnClickListener(this);
		ivUnionpay = (ImageView) findViewById(R.id.ivUnionpay);
		ivWeixin = (ImageView) findViewById(R.id.ivWeixin);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		// Sets the icons to match the default payType, so the screen never starts with no method
		// ticked.
		selectPayType("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlUnionpay:
			selectPayType("1");
			break;
		case R.id.rlWeixinPay:
			selectPayType("2");
			break;
		case R.id.btnOk:
			createOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 选中的支付方式显示勾选图标
	 */
	private void selectPayType(String type) {
		payType = type;
		// Exactly one icon shows the tick: the chosen type gets ok48 and the other gets blank128.
		ivUnionpay.setImageResource("1".equals(type) ? R.drawable.ok48 : R.drawable.blank128);
		ivWeixin.setImageResource("2".equals(type) ? R.drawable.ok48 : R.drawable.blank128);
	}

	private void createOrder() {
		// 金额以元输入，以分提交，例如 12.34 元提交 1234
		int txamt = 0;
		try {
			// intValue drops anything below one fen. For example, "12.345" becomes 1234.5 and is
			// sent as 1234, while "0.004" becomes 0 and is rejected below.
			txamt = new BigDecimal(cashin_amount_edit.getText().toString().trim())
					.multiply(BigDecimal.valueOf(100)).intValue();
		} catch (NumberFormatException e) {
			txamt = 0;
		}
		// Zero and negative amounts are refused, focus returns to the field, and no request is
		// made.
		if (txamt <= 0) {
			T.ss("请输入正确的收款金额");
			cashin_amount_edit.requestFocus();
			return;
		}
		Utils.hideSoftInput(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txamt", "" + txamt);
		params.put("payType", payType);
		MyHttpClient.post(this, Urls.CREATE_ORDER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[创建订单]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						// getString throws when "url" is absent, so the catch below logs the error
						// and no page is opened.
						String url = r.getJsonBody().getString("url");
						// The URL is kept in PosData as well as passed in the url extra.
						PosData.getPosData().setUrl(url);
						startActivity(new Intent(CashInActivity.this, BrowserActivity.class)
								.putExtra("url", url).putExtra("title", "收款"));
						Utils.InAnim(CashInActivity.this);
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
}
