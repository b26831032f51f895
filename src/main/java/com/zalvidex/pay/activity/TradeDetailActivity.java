/*
 * Shows one trade's details by combining the TradeBean passed in the "data" extra with the order
 * record fetched by its payordno. The bean supplies the shown order number, creation time, status
 * and business type; the reply supplies the pay time, amount, fee and sign picture text. Nothing
 * is filled until a reply marked successful arrives, so after a rejected reply or a network
 * failure the fields keep their layout text.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.TradeBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 交易详情界面
 *
 */
public class TradeDetailActivity extends BaseActivity {

	private TextView tvPayordno;
	private TextView tvCreateTime;
	private TextView tvPaytime;
	private TextView tvAmount;
	private TextView tvFee;
	private TextView tvStatus;
	private TextView tvPayordtype;
	private TextView tvPhone;
	private TextView tvGoodsType;

	/**
	 * Read once from the intent; it must be present, since initData reads its payordno straight
	 * away.
	 */
	private TradeBean detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail_yeepay);
		detail = (TradeBean) getIntent().getSerializableExtra("data");
		init();
		initData();
	}

	private void init() {
		tvPayordno = (TextView) findViewById(R.id.tvPayordno);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		tvPaytime = (TextView) findViewById(R.id.tvPaytime);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvFee = (TextView) findViewById(R.id.tvFee);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvPayordtype = (TextView) findViewById(R.id.tvPayordtype);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvGoodsType = (TextView) findViewById(R.id.tvGoodsType);
	}

	private void initData() {

		HashMap<String, String> params = new HashMap<String, String>();
		// The lookup key is the bean's payordno, while the number shown on screen is its prdordno.
		params.put("payordno", detail.getPayordno());
		MyHttpClient.post(this, Urls.VIEW_ORDER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[交易记录]", responseBody);
						try {
							BasicResponse rsp = new BasicResponse(responseBody)
									.getResult();
							if (rsp.isSuccess()) {
								JSONObject obj = rsp.getJsonBody();

								tvPayordno.setText(detail.getPrdordno());
								tvCreateTime.setText(detail.getTarnTime());
								tvPaytime.setText(Utils.datePaser(obj
										.optString("modifyTime")));
								tvAmount.setText(obj.optString("txamt") + "元");
								// optString turns a JSON null into the text "null", so that text
								// is checked to leave the fee blank instead of showing "null元".
								if (obj.optString("fee") != null && !obj.optString("fee").equals("null")) {
									tvFee.setText(obj.optString("fee") + "元");
								}
								// Status comes from the bean, not the reply; codes 00, 01 and 04
								// map to labels, and any other code is shown as the raw code.
								String orderStatus = detail.getOrdstatus();
								if (orderStatus.equals("00")) {
									orderStatus = "未支付";
								} else if (orderStatus.equals("01")) {
									orderStatus = "支付成功";
								} else if (orderStatus.equals("04")) {
									orderStatus = "处理中";
								}
								tvStatus.setText(orderStatus);
								
								// The pay type label is fixed, whatever the reply holds.
								tvPayordtype.setText("店主代付");
								if (obj.optString("paySignPic") != null && !obj.optString("paySignPic").equals("null")) {
								    tvPhone.setText(obj.optString("paySignPic"));
								}
								
								// Codes 00, 01 and 02 get their own label; any other code, such as
								// "03", falls back to the same label as 00.
								String busType = detail.getBusType();
								if (busType.equals("00")) {
									busType = "百货商品";
								} else if (busType.equals("01")) {
									busType = "航空公司";
								} else if (busType.equals("02")) {
								    busType = "大型景区售票";
								} else {
									busType = "百货商品";
								}
								tvGoodsType.setText(busType);
							}
						} catch (JSONException e) {
							// A parse error keeps the fields already set, leaves the rest as laid
							// out and shows no message.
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure only reports the error; the screen stays as laid out.
						networkError(statusCode, error);
					}
				});
	}
}
