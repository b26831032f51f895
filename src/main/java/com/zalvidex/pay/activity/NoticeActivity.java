/*
 * Lists system notices page by page in a pull-to-refresh list. initData posts pageSize and a start
 * offset to SYSTEM_MESSAGE. A refresh replaces the contents of adaValues and a load-more appends
 * to it; one SimpleAdapter bound to that same list is created on the first success and only
 * notified afterwards. currentPage tracks the last requested page: the refresh listener resets it
 * to 1, the load-more listener advances it, and loadFailed moves it back when a load-more fails.
 * Every outcome ends the matching list animation, and the footer is hidden once a page comes back
 * short.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 系统公告列表
 *
 */
public class NoticeActivity extends BaseActivity {
	private SimpleAdapter adapter;
	private Context ctx;
	/**
	 * Counts from 1; the offset sent is (currentPage - 1) * pageSize.
	 */
	private int currentPage = 1;
	private CustomListView listview;
	private HashMap<String, String> params = null;

	/**
	 * Changed in place rather than replaced, because the adapter holds this exact list object.
	 */
	List<HashMap<String, Object>> adaValues = new ArrayList<HashMap<String, Object>>();
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	private final int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		ctx = this;
		initView();
		initData(ACTION_REFRESH, 0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		listview = (CustomListView) findViewById(R.id.lv_notice);
		listview.setCanRefresh(true);
		listview.setCanLoadMore(true);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);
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
			// Example: from page 1 this asks for page 2 with start 20. If that fails, loadFailed
			// returns currentPage to 1, so the next attempt asks for start 20 again.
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
		// A new map is built on each call, so a request never carries values left over from an
		// earlier one.
		params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		MyHttpClient.post(ctx, Urls.SYSTEM_MESSAGE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[系统公告]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								JSONArray array = r.getJsonBody().getJSONArray(
										"noticeList");
								if (action == ACTION_REFRESH) {
									// Cleared only once a refresh succeeds, so a failed refresh
									// leaves the old notices on screen.
									adaValues.clear();
								}

								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									HashMap<String, Object> item = new HashMap<String, Object>();
									item.put("noticeTitle", obj.optString("noticeTitle"));
									item.put("createDate", Utils.datePaser(obj.optString("createDate")));
									item.put("noticeBody", obj.optString("noticeBody"));
									adaValues.add(item);
								}

								findViewById(R.id.empty_notice)
										.setVisibility(adaValues.size() == 0 ? View.VISIBLE : View.GONE);

								// Built on the first successful load; later loads only notify it,
								// which works because it wraps adaValues itself.
								if (adapter == null) {
									adapter = new SimpleAdapter(ctx, adaValues,
											R.layout.item_nitoce_msg,
											new String[] { "noticeTitle", "createDate", "noticeBody" },
											new int[] { R.id.item_tv_notice_title,
													R.id.item_tv_notice_time,
													R.id.item_tv_notice_msg });
									listview.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								if (action == ACTION_REFRESH) {
									listview.onRefreshComplete();
								} else {
									listview.onLoadMoreComplete();
								}

								// 空列表或不足一页时隐藏加载更多
								if (adaValues.size() == 0) {
									listview.hideFooterView();
								} else if (array.length() < pageSize) {
									listview.hideFooterView();
								} else {
									listview.setCanLoadMore(true);
								}

							} else {
								T.ss(r.getRSPMSG());
								// The server rejected the request, so the animation is ended and a
								// counted load-more page is given back.
								loadFailed(action);
							}
						} catch (JSONException e) {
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
						// Runs after the toast for both refresh and load-more, so neither
						// animation is left running.
						loadFailed(action);
					}
				});
	}
}
