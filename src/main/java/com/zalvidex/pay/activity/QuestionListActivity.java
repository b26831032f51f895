/*
 * Shows the frequently asked questions as a paged list, asking the server for 30 entries per
 * request. onCreate and a pull to refresh both fetch from offset 0 and replace the rows, while a
 * load-more raises currentPage and asks for the next offset. A successful reply is parsed into
 * adaValues, which the adapter shares, and then the list's refresh or load state is ended.
 * loadFailed keeps currentPage matched to the pages that actually arrived, so a retried load-more
 * requests the same offset.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.QuestionAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.QuestionBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 常见问题的列表
 *
 */
public class QuestionListActivity extends BaseActivity {
	private QuestionAdapter adapter;
	private Context ctx;
	/**
	 * Last page requested, counted from 1; refresh resets it to 1 and a failed load-more steps it
	 * back.
	 */
	private int currentPage = 1;
	private CustomListView listview;
	private HashMap<String, String> params = null;

	/**
	 * Backing list handed to the adapter; a refresh empties it and a load-more appends to it.
	 */
	ArrayList<QuestionBean> adaValues = new ArrayList<QuestionBean>();
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	private final int pageSize = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		ctx = this;
		initView();
		initData(ACTION_REFRESH, 0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		listview = (CustomListView) findViewById(R.id.lv);
		listview.setCanRefresh(true);
		listview.setCanLoadMore(true);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);

	}

	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			currentPage = 1;
			initData(ACTION_REFRESH, 0);
		}
	};
	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			currentPage++;
			// After the increment, page 2 starts at offset 30 and page 3 at offset 60.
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
		// The server is asked by offset ("start") and count, both sent as text, not by page
		// number.
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		MyHttpClient.post(ctx, Urls.QUESTION_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[常见问题]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								JSONArray array = r.getJsonBody().getJSONArray(
										"LIST");
								// Cleared only once the reply has parsed as a success, so a failed
								// refresh leaves the old rows on screen.
								if (action == ACTION_REFRESH) {
									adaValues.clear();
								}

								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									QuestionBean bean = new QuestionBean();

									bean.setTitle(obj.optString("faqTitle"));
									bean.setContent(obj.optString("faqBody"));
									adaValues.add(bean);
								}

								// The empty notice follows the total held, not the size of this
								// page.
								findViewById(R.id.empty_notice)
										.setVisibility(adaValues.size() == 0 ? View.VISIBLE : View.GONE);

								// The adapter is made on the first successful reply; later replies
								// hand it the same list and tell it to redraw.
								if (adapter == null) {
									adapter = new QuestionAdapter(ctx,
											adaValues);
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

								// A page shorter than pageSize, say 12 rows, is taken as the last
								// one and the footer is hidden; a full page of 30 keeps load-more
								// on.
								if (adaValues.size() == 0) {
									listview.hideFooterView();

								} else if (array.length() < pageSize) {
									listview.hideFooterView();
								} else {
									listview.setCanLoadMore(true);
								}

							} else {
								// A reply the server marks as failed shows its message and is
								// rolled back like a network failure.
								T.ss(r.getRSPMSG());
								loadFailed(action);
							}
						} catch (JSONException e) {
							// A body without a "LIST" array, or with a non-object entry, lands
							// here and is handled as a failed load.
							e.printStackTrace();
							loadFailed(action);
						}
					}

					@Override
					public void onStart() {
						// Paired with onFinish, which the handler calls after either success or
						// failure, so the dialog is closed on both paths.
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
}
