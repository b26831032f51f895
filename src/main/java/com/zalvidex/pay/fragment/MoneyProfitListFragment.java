/*
 * Shows a paged list of profit-share records fetched from the profit-list endpoint, with
 * pull-to-refresh and load-more on a CustomListView. Creating the view, showing the fragment again
 * and a pull each request the first page with start 0 and replace the rows; load-more raises
 * currentPage and requests the next offset, appending rows. Each reply is parsed into ProfitBean
 * rows in adaValues, and the adapter is created on the first success and refreshed after that. A
 * page shorter than pageSize hides the footer, and every failure path ends the running animation
 * through loadFailed.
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
import com.zalvidex.pay.adapter.ProfitAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.ProfitBean;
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
 * 分润列表
 * 
 */
public class MoneyProfitListFragment extends BaseFragment {
    /**
     * Inflated root. initViews and the response handler look up child views in it, so it must be
     * set before either runs.
     */
    private View layoutView;
    /**
     * Set from getActivity in onCreateView and used for the requests and the adapter.
     */
    private Context ctx;

    // 刷新控制项
    private ProfitAdapter adapter;
    /**
     * One-based page counter. onLoadMore raises it before computing the offset, and loadFailed
     * lowers it again if that page fails.
     */
    private int currentPage = 1;
    /**
     * Replaced with a new map on every request.
     */
    private HashMap<String, String> params = null;
    /**
     * Rows backing the adapter. A refresh clears it first; a load-more appends to it. goDetail
     * indexes into it by list position.
     */
    ArrayList<ProfitBean> adaValues = new ArrayList<ProfitBean>();

    private CustomListView listview;
    /**
     * Action codes telling the shared handler whether to clear the rows and which animation to
     * finish.
     */
    private final int ACTION_REFRESH = 1;
    private final int ACTION_LOADMORE = 2;
    /**
     * The end-of-list check compares the returned row count against it.
     */
    private final int pageSize = 20;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new MoneyProfitListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_money_profitlist, container, false);
        ctx = getActivity();
        initViews();
        // The first page loads as soon as the view is built.
        initData(ACTION_REFRESH, 0);
        return layoutView;
    }
    
    /**
     * On becoming visible the counter goes back to 1 and page one is fetched again, replacing the
     * rows.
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
     * Sends pageSize and start and handles the reply asynchronously; action is final because the
     * handler reads it later. Example: page 4 gives start (4-1)*20 = 60.
     */
    private void initData(final int action, int start) {
        params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("start", start + "");// 首页start=0，之后为(当前页数-1)*每页条数

        MyHttpClient.post(ctx, Urls.PROFIT_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Dismissed in onFinish, which runs after both success and failure.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json("[交易记录]", responseBody);
                try {
                    // A reply that is not a success shows the server message and undoes the load
                    // in the else branch.
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        // A missing LIST throws JSONException, which the catch turns into
                        // loadFailed.
                        JSONArray array = r.getJsonBody().getJSONArray("LIST");
                        if (action == ACTION_REFRESH) {
                            // Only a refresh clears the rows, so a load-more adds its page after
                            // the existing ones.
                            adaValues.clear();
                        }
                        JSONObject obj = null;
                        ProfitBean bean = null;
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.getJSONObject(i);
                            bean = new ProfitBean();
                            // optString yields an empty string for absent keys. Note the mapping:
                            // "amt" is the order amount, "payNo" the order id and "txnAmt" the
                            // profit amount.
                            bean.setCustClass(obj.optString("custClass"));
                            bean.setOrderAmt(obj.optString("amt"));
                            bean.setOrderId(obj.optString("payNo"));
                            bean.setProfitAmt(obj.optString("txnAmt"));
                            bean.setProfitDate(obj.optString("profitDate"));

                            bean.setProfitRate(obj.optString("profitRate"));
                            bean.setReference(obj.optString("reference"));
                            bean.setReferenceClass(obj.optString("referenceClass"));
                            bean.setBalanceState(obj.optString("balanceState"));

                            adaValues.add(bean);
                        }
                        // The notice depends on the whole merged list, not on this page alone.
                        layoutView.findViewById(R.id.empty_notice).setVisibility(adaValues.size() == 0 ? View.VISIBLE : View.GONE);
                        // The first success creates the adapter and attaches it; later replies
                        // pass it the same list and ask it to redraw.
                        if (null == adapter) {
                            adapter = new ProfitAdapter(ctx, adaValues);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.refreshValues(adaValues);
                            adapter.notifyDataSetChanged();
                        }

                        // Finishes whichever animation started this request.
                        if (action == ACTION_REFRESH) {
                            listview.onRefreshComplete();
                        } else {
                            listview.onLoadMoreComplete();
                        }

                        if (adaValues.size() == 0) {
                            listview.hideFooterView();
                        } else {
                            // Example with pageSize 20: a page of 12 rows hides the footer as the
                            // end; a full page of 20 keeps load-more on, so the next request may
                            // return 0 rows, which then hides it.
                            if (array.length() < pageSize) {
                                listview.hideFooterView();
                            } else {
                                listview.setCanLoadMore(true);
                            }
                        }
                    } else {
                        // Shows the server's message text before undoing the load.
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
                // networkError reports the status and error, and loadFailed then ends the
                // animation.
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
            // Example: at page 2 the counter becomes 3 and start is (3-1)*20 = 40.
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
            // Negative positions are skipped.
            if (position >= 0) {
                goDetail(position);
            }
        }
    };

    private void goDetail(int position) {
        // The list position is reduced by one before indexing, so position 1 maps to the first row
        // of adaValues.
        ProfitBean temp = adaValues.get(position-1);
        // Sent under the extra key "data"; putExtra only accepts the bean as a Serializable or
        // Parcelable value.
        startActivity(new Intent(getActivity(), TradeDetailActivity.class).putExtra("data", temp));
        Utils.InAnim(getActivity());
    }
}
