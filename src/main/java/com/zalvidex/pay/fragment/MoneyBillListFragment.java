/*
 * Shows a paged list of withdrawal records fetched from the bill-list endpoint, with
 * pull-to-refresh and load-more on a CustomListView. Creating the view, showing the fragment again
 * and a pull each request the first page with start 0 and replace the rows; load-more raises
 * currentPage and requests the next offset, appending rows. Each reply is parsed into BillBean
 * rows kept in adaValues, and the adapter is created on the first success and refreshed after
 * that. A page shorter than pageSize hides the footer, and every failure path ends the running
 * animation through loadFailed.
 */
package com.zalvidex.pay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.TradeDetailActivity;
import com.zalvidex.pay.adapter.BillAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.BillBean;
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
 * 提现记录
 */
public class MoneyBillListFragment extends BaseFragment {

    /**
     * Inflated root. initViews and the response handler both look up child views in it, so
     * onCreateView must set it before either runs.
     */
    private View layoutView;
    /**
     * Taken from getActivity in onCreateView and used for the requests and the adapter.
     */
    private Context ctx;

    private BillAdapter adapter;
    /**
     * One-based page counter. onLoadMore raises it before computing the offset, and loadFailed
     * lowers it again if that page fails.
     */
    private int currentPage = 1;
    /**
     * Rebuilt for every request, so values from an earlier page are not carried over.
     */
    private HashMap<String, String> params = null;
    /**
     * Rows backing the adapter. A refresh clears it before adding; a load-more appends. goDetail
     * indexes into it by list position.
     */
    ArrayList<BillBean> adaValues = new ArrayList<BillBean>();

    private CustomListView listview;
    /**
     * Action codes passed to initData so the shared handler knows whether to clear the rows and
     * which animation to finish.
     */
    private final int ACTION_REFRESH = 1;
    private final int ACTION_LOADMORE = 2;
    /**
     * A page shorter than this is taken as the last one.
     */
    private final int pageSize = 20;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new MoneyBillListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_money_billlist, container, false);
        ctx = getActivity();
        initViews();
        // The first page loads as soon as the view exists; ACTION_REFRESH makes the handler
        // replace rather than append.
        initData(ACTION_REFRESH, 0);
        return layoutView;
    }

    /**
     * Called when the fragment is shown or hidden. On show it resets the counter and reloads page
     * one, so the next load-more continues from page 2.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            currentPage = 1;
            initData(ACTION_REFRESH, 0);
        }

    };

    private void initViews() {
        listview = (CustomListView) layoutView.findViewById(R.id.lv);
        listview.setCanRefresh(true);
        listview.setCanLoadMore(true);
        listview.setOnRefreshListener(onrefresh);
        listview.setOnLoadListener(onloadmore);
    }

    /**
     * Posts pageSize and start and handles the reply asynchronously. action is final because the
     * anonymous handler reads it later. Example: page 3 gives start (3-1)*20 = 40.
     */
    private void initData(final int action, int start) {
        params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("start", start + "");// 首页start=0，之后为(当前页数-1)*每页条数

        MyHttpClient.post(ctx, Urls.BILL_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The dialog shown here is dismissed in onFinish, which runs after both success
                // and failure.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json("[提现记录]", responseBody);
                try {
                    // A non-success reply goes to the else branch, which shows the server message
                    // and undoes the load.
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        // getJSONArray throws JSONException if LIST is absent. The catch below
                        // then calls loadFailed.
                        JSONArray array = r.getJsonBody().getJSONArray("LIST");
                        if (action == ACTION_REFRESH) {
                            // Only a refresh clears the rows; a load-more keeps them and appends
                            // the new page.
                            adaValues.clear();
                        }
                        JSONObject obj = null;
                        BillBean bean = null;
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.getJSONObject(i);
                            bean = new BillBean();
                            // optString returns an empty string for a missing key, so an
                            // incomplete row still becomes a bean instead of aborting the page.
                            bean.setNetrecAmt(obj.optString("netrecamt"));
                            bean.setState(obj.optString("ordstatus"));
                            bean.setWithdrawAmt(obj.optString("txamt"));
                            bean.setWithdrawDate(obj.optString("casDate"));

                            adaValues.add(bean);
                        }
                        // The empty notice depends on the merged list, so a load-more that returns
                        // nothing keeps it hidden when earlier rows exist.
                        layoutView.findViewById(R.id.empty_notice).setVisibility(adaValues.size() == 0 ? View.VISIBLE : View.GONE);
                        // On later replies the same adapter gets the list again and is told to
                        // redraw.
                        if (null == adapter) {
                            adapter = new BillAdapter(ctx, adaValues);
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

                        if (adaValues.size() == 0) {
                            listview.hideFooterView();
                        } else {
                            // Example with pageSize 20: a page of 7 rows is taken as the last and
                            // hides the footer; a page of exactly 20 keeps load-more on, so the
                            // next page is requested and may come back empty.
                            if (array.length() < pageSize) {
                                listview.hideFooterView();
                            } else {
                                listview.setCanLoadMore(true);
                            }
                        }
                    } else {
                        T.ss(r.getRSPMSG());
                        loadFailed(action);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed(action);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                networkError(statusCode, error);
                loadFailed(action);
            }
        });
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
            // Example: from page 1, currentPage becomes 2 and start is (2-1)*20 = 20.
            currentPage += 1;
            initData(ACTION_LOADMORE, (currentPage - 1) * pageSize);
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

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Negative positions are ignored; any other position goes to goDetail.
            if (position >= 0) {
                goDetail(position);
            }
        }
    };

    private void goDetail(int position) {
        // Subtracts one from the list position before indexing, so list position 1 maps to the
        // first row of adaValues.
        BillBean temp = adaValues.get(position-1);
        // The bean travels under the extra key "data"; putExtra accepts it only as a Serializable
        // or Parcelable value.
        startActivity(new Intent(getActivity(), TradeDetailActivity.class).putExtra("data", temp));
        Utils.InAnim(getActivity());
    }
}
