/*
 * Merchant management screen that shows a count and an income figure for three levels of
 * sub-merchants, plus an overall total, from the merchant statistics endpoint. initViews binds the
 * eight text views once and sets the three level counts to zero. loadData runs when the view is
 * created and each time the fragment is shown again; it fills all eight views only when REP_BODY
 * carries RSPCOD 000000. A failed request or any other code leaves the current text as it is.
 */
package com.zalvidex.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户管理
 * 
 */
public class MoneyMerchantFragment extends BaseFragment {
    private View layoutView;

    /**
     * Count and income pairs: 1 to 3 are the three levels and 4 is the overall total.
     */
    private TextView tvCount1, tvAmt1, tvCount2, tvAmt2, tvCount3, tvAmt3, tvCount4, tvAmt4;
    
    private int[] ids = new int[]{
        R.id.tvCount1,R.id.tvAmt1,R.id.tvCount2,R.id.tvAmt2,R.id.tvCount3,R.id.tvAmt3,R.id.tvCount4,R.id.tvAmt4
    };
    public static BaseFragment newInstance() {
        BaseFragment fragment = new MoneyMerchantFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_money_merchant, container, false);
        initViews();
        loadData();
        return layoutView;
    }

    /**
     * Runs the fetch again each time the fragment becomes visible, so the figures are current
     * after switching back to it.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            loadData();
        }

    };

    private void initViews() {
        tvCount1 = (TextView) layoutView.findViewById(R.id.tvCount1);
        tvAmt1 = (TextView)  layoutView.findViewById(R.id.tvAmt1);
        tvCount2 = (TextView)layoutView.findViewById( R.id.tvCount2);
        tvAmt2 = (TextView)  layoutView.findViewById(R.id.tvAmt2);
        tvCount3 = (TextView)layoutView.findViewById( R.id.tvCount3);
        tvAmt3 = (TextView)  layoutView.findViewById(R.id.tvAmt3);
        tvCount4 = (TextView)layoutView.findViewById( R.id.tvCount4);
        tvAmt4 = (TextView)  layoutView.findViewById(R.id.tvAmt4);
        
        // Level counts start at "0" through the same format strings the reply uses later; tvCount4
        // and the four income views are not set here.
        tvCount1.setText(String.format(getString(R.string.level1_num), "0"));
        tvCount2.setText(String.format(getString(R.string.level2_num), "0"));
        tvCount3.setText(String.format(getString(R.string.level3_num), "0"));
        
    }

    private void loadData() {
        // The map is sent with no entries.
        HashMap<String, String> params = new HashMap<String, String>();
        
        MyHttpClient.post(getActivity(), Urls.MER_STAT, params, new AsyncHttpResponseHandler() {
            // Nothing is shown on failure, and the views keep their previous values.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String response = new String(responseBody);
                Logger.json(response);
                try {
                    // getJSONObject throws if REP_BODY is missing; the catch below only logs it.
                    JSONObject json = new JSONObject(response).getJSONObject("REP_BODY");

                    // Only the success code updates the screen; any other code is ignored without
                    // a message.
                    if (json.getString("RSPCOD").equals("000000")) {
                        // getString throws on a missing key. The views are set in order, so a
                        // missing later key leaves the earlier views updated and the rest
                        // unchanged.
                        tvCount1.setText(String.format(getString(R.string.level1_num), json.getString("level1Count")));
                        // %1$s places the value after a fixed label and a line break.
                        tvAmt1.setText(String.format("贡献收入\n%1$s", json.getString("level1Amt")));

                        tvCount2.setText(String.format(getString(R.string.level2_num), json.getString("level2Count")));
                        tvAmt2.setText(String.format("贡献收入\n%1$s", json.getString("level2Amt")));

                        tvCount3.setText(String.format(getString(R.string.level3_num), json.getString("level3Count")));
                        tvAmt3.setText(String.format("贡献收入\n%1$s", json.getString("level3Amt")));

                        tvCount4.setText(String.format("总下级商户数量\n%1$s", json.getString("allCount")));
                        tvAmt4.setText(String.format("贡献收入\n%1$s", json.getString("allAmt")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onStart() {
                // The dialog shown here is dismissed in onFinish, which runs whether the request
                // succeeds or fails.
                super.onStart();
                showLoadingDialog();
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

}
