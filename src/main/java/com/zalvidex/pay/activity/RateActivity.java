/*
 * Shows the T+0 and T+1 settlement rates. On creation it posts an empty request to TRADE_PAY, and
 * on a successful response writes the t0Rate and t1Rate fields into the two text views followed by
 * a percent sign. Failures show the server message or a network toast.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费率：T+0 与 T+1 结算费率（TRADE_PAY）
 */
public class RateActivity extends BaseActivity {

	private TextView tvT0, tvT1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		tvT0 = (TextView) findViewById(R.id.tvT0);
		tvT1 = (TextView) findViewById(R.id.tvT1);
		initData();
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		MyHttpClient.post(this, Urls.TRADE_PAY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[费率]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						// 费率为百分比，例如 "0.38" 显示为 0.38%
						JSONObject obj = r.getJsonBody();
						// optString makes a missing field show only the percent sign instead of
						// throwing.
						tvT0.setText(obj.optString("t0Rate") + "%");
						tvT1.setText(obj.optString("t1Rate") + "%");
					} else {
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					// A malformed body is only logged, so both views keep their layout text.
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
