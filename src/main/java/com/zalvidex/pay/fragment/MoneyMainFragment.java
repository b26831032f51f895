/*
 * Wallet main screen with a share button, three tab labels that each reveal one of three panels,
 * and a line showing a phone number read from the application's platform properties. The share
 * library is set up in onCreate and released in onDestroy, so share() depends on the fragment
 * being between those two calls. Every click goes to onClick, which calls share for the button and
 * switchStatus with 1, 2 or 3 for the tab labels.
 */
package com.zalvidex.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.data.ShareData;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

/**
 * 我的钱包(主界面)
 * 
 */
public class MoneyMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated root; initViews looks up every child view in it, so it must be assigned first.
     */
    private View layoutView;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new MoneyMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_money_main, container, false);
        initViews();
        return layoutView;
    }

    private Button btnShare;
    
    /**
     * Panels shown one at a time; switchStatus makes the panel with the same number as the chosen
     * tab visible and hides the other two.
     */
    private LinearLayout ll1, ll2, ll3;

    private ShareData shareData;

    /**
     * tv_guid1 to tv_guid3 are the tab labels that switchStatus recolours; tvPhone shows the
     * contact number.
     */
    private TextView tvPhone , tv_guid1,tv_guid2,tv_guid3;// 加盟电话

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the share library is ready before the button can
        // be pressed.
        YtTemplate.init(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the init in onCreate and given the same activity.
        YtTemplate.release(getActivity());
    }

    /**
     * Binds the views and registers this fragment as the click listener of the button and all
     * three tabs. switchStatus is not called here, so the tabs and panels start out as the layout
     * declares them.
     */
    private void initViews() {
        btnShare = (Button) layoutView.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        tv_guid1 = (TextView) layoutView.findViewById(R.id.tv_guid1);
        tv_guid2 = (TextView) layoutView.findViewById(R.id.tv_guid2);
        tv_guid3 = (TextView) layoutView.findViewById(R.id.tv_guid3);
        tv_guid1.setOnClickListener(this);
        tv_guid2.setOnClickListener(this);
        tv_guid3.setOnClickListener(this);
        ll1 = (LinearLayout) layoutView.findViewById(R.id.ll1);
        ll2 = (LinearLayout) layoutView.findViewById(R.id.ll2);
        ll3 = (LinearLayout) layoutView.findViewById(R.id.ll3);
        tvPhone = (TextView) layoutView.findViewById(R.id.tvPhone);
        // The number is read once when the views are built; a later change to the property is not
        // shown until the view is recreated.
        tvPhone.setText("加盟电话："+MApplication.getInstance().platformInf.getProperty("mobile"));
    }

    /**
     * Marks tab `which` with yellow text on a white background, sets the other two to white text
     * on a transparent background, and shows only the matching panel. A value other than 1, 2 or 3
     * matches no case and changes nothing.
     */
    private void switchStatus(int which) {
        switch (which) {
            case 1:
                tv_guid1.setTextColor(getResources().getColor(R.color.yellow));
                tv_guid1.setBackgroundResource(android.R.color.white);
                tv_guid2.setTextColor(getResources().getColor(android.R.color.white));
                tv_guid2.setBackgroundResource(android.R.color.transparent);
                tv_guid3.setTextColor(getResources().getColor(android.R.color.white));
                tv_guid3.setBackgroundResource(android.R.color.transparent);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                break;
            case 2:
                tv_guid1.setTextColor(getResources().getColor(android.R.color.white));
                tv_guid1.setBackgroundResource(android.R.color.transparent);
                tv_guid2.setTextColor(getResources().getColor(R.color.yellow));
                tv_guid2.setBackgroundResource(android.R.color.white);
                tv_guid3.setTextColor(getResources().getColor(android.R.color.white));
                tv_guid3.setBackgroundResource(android.R.color.transparent);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                break;
            case 3:
                tv_guid1.setTextColor(getResources().getColor(android.R.color.white));
                tv_guid1.setBackgroundResource(android.R.color.transparent);
                tv_guid2.setTextColor(getResources().getColor(android.R.color.white));
                tv_guid2.setBackgroundResource(android.R.color.transparent);
                tv_guid3.setTextColor(getResources().getColor(R.color.yellow));
                tv_guid3.setBackgroundResource(android.R.color.white);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Ids other than the four registered in initViews fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.btnShare:
                share();
                break;
            case R.id.tv_guid1:
                switchStatus(1);
                break;
            case R.id.tv_guid2:
                switchStatus(2);
                break;
            case R.id.tv_guid3:
                switchStatus(3);
                break;
            default:

                break;
        }
    }

    /**
     * Builds a new YtTemplate on each tap, loads it with the data from Utils.getShareData, hides
     * the screenshot option and shows it. The constructor arguments and the height are passed
     * through unchanged.
     */
    private void share() {
        YtTemplate blackTemp = new YtTemplate(getActivity(), 1, false);
        blackTemp.setShareData(Utils.getShareData());
        blackTemp.setPopwindowHeight(0);
        blackTemp.setScreencapVisible(false);
        blackTemp.show();
    }
}
