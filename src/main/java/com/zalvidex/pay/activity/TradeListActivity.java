/*
 * Lists the user's trade records 20 at a time and opens the detail screen for a tapped row.
 * onCreate and a pull to refresh load from offset 0 and replace the rows, while a load-more steps
 * currentPage and requests the following offset. A successful reply is parsed into TradeBeans held
 * in adaValues, which the adapter shares, and loadFailed undoes the page step of a failed
 * load-more. A tap passes the chosen bean to TradeDetailActivity, which fetches the rest of the
 * order.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.TradeAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.TradeBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 交易记录列表
 *
 */
public class TradeListActivity extends BaseActivity {
	private TradeAdapter adapter;
	private Context ctx;
	/**
	 * Last page requested, from 1; the offset sent for a load-more is (currentPage - 1) * 20.
	 */
	private int currentPage = 1;
	private CustomListView listview;
	private HashMap<String, String> params = null;

	/**
	 * Shared with TradeAdapter and read by goDetail, so row positions index into it.
	 */
	ArrayList<TradeBean> adaValues = new ArrayList<TradeBean>();
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	private final int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_list);
		ctx = this;
		initView();
		initData(ACTION_REFRESH, 0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		listview = (CustomListView) findViewById(R.id.listview_reade_records);
		listview.setCanRefresh(true);
		listview.setCanLoadMore(true);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);
		listview.setOnItemClickListener(onItemClick);

	}

	/**
	 * 刷新
	 */
	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			currentPage = 1;
			initData(ACTION_REFRESH, 0);
		}
	};

	/**
	 * 加载更多
	 */
	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			currentPage++;
			// After the increment, page 2 asks from offset 20 and page 3 from offset 40.
			initData(ACTION_LOADMORE, ((currentPage - 1) * pageSize));
		}
	};

	/**
	 * Ends the pull or load animation after a page that did not arrive. A failed load-more gives
	 * back the page it counted, so the next one asks for the same page again.
	 */
	private void loadFailed(int action) {
		if (action == ACTION_REFRESH) {
			listview.onRefreshComplete();
		} else {
			currentPage--;
			listview.onLoadMoreComplete();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData(final int action, int start) {
		params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		// The server pages by offset ("start") and count, both sent as text.
		params.put("start", "" + start);
		MyHttpClient.post(ctx, Urls.TRADE_RECORDS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[交易记录]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								JSONArray array = r.getJsonBody().getJSONArray(
										"tranList");
								// Cleared only after the reply has parsed as a success, so a
								// failed refresh keeps the old rows.
								if (action == ACTION_REFRESH) {
									adaValues.clear();
								}

								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									TradeBean bean = new TradeBean();

									bean.setBusType(obj.optString("prdordtype"));
									bean.setAgentId(obj.optString("custId"));
									// The order time is reformatted by Utils.datePaser before it
									// is stored as the display time.
									bean.setTarnTime(Utils.datePaser(obj
											.optString("ordtime")));
									// ordstatus is stored twice: as the trade state and as the
									// status TradeDetailActivity turns into a label.
									bean.setTranState(obj
											.optString("ordstatus"));
									bean.setTranAmt(obj.optString("ordamt"));
									// prdordno is the number the detail screen shows; payordno is
									// the key it fetches the order by.
									bean.setPrdordno(obj.optString("prdordno"));
									bean.setPayordno(obj.optString("payordno"));
									bean.setOrdstatus(obj
											.optString("ordstatus"));
									adaValues.add(bean);
								}

								// Visible only when no trade is held at all, not when just this
								// page is empty.
								findViewById(R.id.empty_notice)
										.setVisibility(adaValues.size() == 0 ? View.VISIBLE : View.GONE);

								// The adapter is made on the first successful reply; later replies
								// pass it the same list and ask it to redraw.
								if (adapter == null) {
									adapter = new TradeAdapter(ctx, adaValues);
									listview.setAdapter(adapter);
								} else {
									adapter.refreshValues(adaValues);
									adapter.notifyDataSetChanged();
								}
								if (action == ACTION_REFRESH) {
									listview.onRefreshComplete();
								} else {
									listview.onLoadMoreComplete();
								}

								// A page shorter than 20, say 7 rows, marks the end and hides the
								// footer; a full page keeps load-more on.
								if (adaValues.size() == 0) {
									listview.hideFooterView();
								} else if (array.length() < pageSize) {
									listview.hideFooterView();
								} else {
									listview.setCanLoadMore(true);
								}

							} else {
								// A reply the server rejects shows its message and is rolled back
								// like a network failure.
								T.ss(r.getRSPMSG());
								loadFailed(action);
							}
						} catch (JSONException e) {
							// A reply without a "tranList" array, or with a non-object entry, is
							// handled as a failed load.
							e.printStackTrace();
							loadFailed(action);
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
						networkError(statusCode, error);
						loadFailed(action);
					}
				});
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 0) {
				goDetail(position);// 交易记录详情
			}
		}
	};

	private void goDetail(int position) {
		// The position is shifted down by one before indexing, so position 1 opens the first bean
		// in adaValues.
		TradeBean temp = adaValues.get(position - 1);
		// The bean travels as a Serializable extra under "data", the key TradeDetailActivity reads
		// it from.
		startActivity(new Intent(this, TradeDetailActivity.class).putExtra(
				"data", temp));
		Utils.InAnim(this);
	}
}
