/*
 * Shows the account balance with a withdraw action, and a strip of three tabs that swap child
 * fragments inside frame_contentMoney. initViews adds MoneyMainFragment as the default content and
 * records its name in currentFName. onClick then hides the fragment currentFName names, shows the
 * tapped tab's fragment (creating it on first use) and registers it in the fragments map under
 * that name. switchStatus then recolors the strip. initData loads the balance into amt; withdraw
 * checks amt, and doWithdraw sends it multiplied by 100 and then reloads it.
 */
package com.zalvidex.pay.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.HeaderView;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMoneyFragment extends BaseFragment implements View.OnClickListener {

	private View layoutView;
	private HeaderView header;

	private FragmentManager fm;

	private TextView tv_guid11;
	private TextView tv_guid22;
	private TextView tv_guid33;

	private MoneyMainFragment moneyMain;
	private MoneyProfitListFragment moneyProfitList;
	private MoneyMerchantFragment moneyMerchant;
	private MoneyBillListFragment moneyBillList;
	/**
	 * Maps the names kept in currentFName ("moneyMain", "moneyProfitList", "moneyMerchant",
	 * "moneyBillList") to the added instances. This lets a switch hide the visible fragment by
	 * name without knowing its type.
	 */
	private HashMap<String, Fragment> fragments;
	/**
	 * Name of the child fragment now shown. Every switch checks it first, so tapping the tab
	 * already shown starts no transaction.
	 */
	private String currentFName;
	private TextView tvMoney;
	private TextView tvWithDraw;
	/**
	 * Balance from the last successful ACCOUNT reply. It stays 0 until then, so withdraw rejects
	 * any tap made before the first load completes.
	 */
	private double amt = 0;

	public static BaseFragment newInstance() {
		BaseFragment fragment = new TabMoneyFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_money_tab, container,
				false);

		initViews();
		initData();
		return layoutView;
	}

	/**
	 * When this fragment becomes visible while a sub-tab other than moneyMain is showing, it hides
	 * that sub-tab and shows moneyMain, adding moneyMain if it does not exist yet. It then sets
	 * all three tabs back to the plain style, because moneyMain has no tab of its own. If
	 * moneyMain is already current, nothing changes.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 显示
			if (!currentFName.equals("moneyMain")) {
				// Creates fm and an empty fragments map when they are not set yet. With moneyMain
				// also unset in that path, the add branch below runs, which adds moneyMain without
				// a hide.
				if (fm == null) {
					fm = getFragmentManager();
					fragments = new HashMap<String, Fragment>();
				}
				fragmentTransation = fm.beginTransaction();
				if (moneyMain == null) {
					moneyMain = new MoneyMainFragment();
					fragmentTransation
							.add(R.id.frame_contentMoney, moneyMain);
					fragments.put("moneyMain", moneyMain);
					// 提交事务
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					// 显示指定的fragment
					fragmentTransation.show(moneyMain);
					fragmentTransation.commit();
				}
				// 更改当前 指向
				currentFName = "moneyMain";
				// 更改tab样式
				tv_guid11.setTextColor(getResources().getColor(
						R.color.font_main));
				// setCompoundDrawables draws with the drawable's existing bounds, so setBounds to
				// the intrinsic size is needed. Without it the icon has empty bounds and does not
				// appear. switchStatus repeats the same pattern.
				Drawable draw = getResources().getDrawable(
						R.drawable.bill);
				draw.setBounds(0, 0, draw.getIntrinsicWidth(),
						draw.getIntrinsicHeight());
				tv_guid11.setCompoundDrawables(null, draw, null, null);

				tv_guid22
						.setTextColor(getResources().getColor(R.color.font_main));
				draw = getResources().getDrawable(R.drawable.merchant);
				draw.setBounds(0, 0, draw.getIntrinsicWidth(),
						draw.getIntrinsicHeight());
				tv_guid22.setCompoundDrawables(null, draw, null, null);

				tv_guid33.setTextColor(getResources().getColor(R.color.font_main));
				draw = getResources().getDrawable(R.drawable.notice);
				draw.setBounds(0, 0, draw.getIntrinsicWidth(),
						draw.getIntrinsicHeight());
				tv_guid33.setCompoundDrawables(null, draw, null, null);
			}
		}
	}

	/**
	 * Shared by onHiddenChanged and onClick. Each switch begins a new transaction here and commits
	 * it before returning, so nothing carries over between switches.
	 */
	FragmentTransaction fragmentTransation;

	private void initViews() {
		header = (HeaderView) layoutView.findViewById(R.id.header);
		String title = getString(R.string.app_name);
		// A non-empty "nav4" platform property replaces the app name as the header title.
		String nav4=MApplication.getInstance().platformInf.getProperty("nav4");
		if (!TextUtils.isEmpty(nav4)) {
			title = nav4;
		}
                header.getTvTitle().setText(title);
		header.getTvLeft().setVisibility(View.GONE);
		
		tv_guid11 = (TextView) layoutView.findViewById(R.id.tv_guid11);
		tv_guid22 = (TextView) layoutView.findViewById(R.id.tv_guid22);
		tv_guid33 = (TextView) layoutView.findViewById(R.id.tv_guid33);

		tv_guid11.setOnClickListener(this);
		tv_guid22.setOnClickListener(this);
		tv_guid33.setOnClickListener(this);

		// 默认显示moneyMain
		fm = getFragmentManager();
		fragments = new HashMap<String, Fragment>();
		moneyMain = new MoneyMainFragment();
		fragments.put("moneyMain", moneyMain);
		// moneyMain is added in its own committed transaction. currentFName is set so the first
		// tab tap knows which fragment to hide.
		FragmentTransaction transation = fm.beginTransaction();
		transation.add(R.id.frame_contentMoney, moneyMain);
		transation.commit();
		currentFName = "moneyMain";

		tvMoney = (TextView) layoutView.findViewById(R.id.tvMoney);
		tvWithDraw = (TextView) layoutView.findViewById(R.id.tvWithDraw);
		tvWithDraw.setOnClickListener(this);
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Posts an empty parameter map to ACCOUNT. On success, acBal is parsed into amt and its
		// raw string is shown in tvMoney; for example "250.50" gives amt 250.5 and the label
		// 250.50. A reply that is not a success shows its RSPMSG. The loading dialog spans onStart
		// to onFinish.
		MyHttpClient.post(getActivity(), Urls.ACCOUNT, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse rsp = new BasicResponse(responseBody)
									.getResult();
							JSONObject json = rsp.getJsonBody();
							if (rsp.isSuccess()) {
								amt = Double.parseDouble(json.optString("acBal"));
								tvMoney.setText(json.optString("acBal"));
							} else {
								T.ss(json.getString("RSPMSG"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						networkError(statusCode, error);
					}

					@Override
					public void onStart() {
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

	/**
	 * 切换tab样式
	 * 
	 * @param which
	 */
	private void switchStatus(int which) {

		// Each case sets all three tabs, so exactly one ends up text_red with its _on icon and the
		// other two are font_main with their plain icons. 1 highlights tv_guid11, 2 tv_guid22 and
		// 3 tv_guid33. Any other value leaves the tabs untouched.
		switch (which) {
		case 1:
			// 更改tab样式

			tv_guid11.setTextColor(getResources().getColor(R.color.text_red));
			// draw is declared in case 1, and cases 2 and 3 only assign to it because they share
			// the switch block's scope. The declaration must therefore stay in the first case that
			// uses it.
			Drawable draw = getResources().getDrawable(
					R.drawable.bill_on);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid11.setCompoundDrawables(null, draw, null, null);

			tv_guid22.setTextColor(getResources()
					.getColor(R.color.font_main));
			draw = getResources().getDrawable(R.drawable.merchant);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid22.setCompoundDrawables(null, draw, null, null);

			tv_guid33
					.setTextColor(getResources().getColor(R.color.font_main));
			draw = getResources().getDrawable(R.drawable.notice);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid33.setCompoundDrawables(null, draw, null, null);
			break;
		case 2:
			// 更改tab样式

			tv_guid11.setTextColor(getResources()
					.getColor(R.color.font_main));
			draw = getResources().getDrawable(R.drawable.bill);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid11.setCompoundDrawables(null, draw, null, null);

			tv_guid22
					.setTextColor(getResources().getColor(R.color.text_red));
			draw = getResources().getDrawable(
					R.drawable.merchant_on);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid22.setCompoundDrawables(null, draw, null, null);

			tv_guid33
					.setTextColor(getResources().getColor(R.color.font_main));
			draw = getResources().getDrawable(R.drawable.notice);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid33.setCompoundDrawables(null, draw, null, null);
			break;
		case 3:
			// 更改tab样式

			tv_guid11.setTextColor(getResources()
					.getColor(R.color.font_main));
			draw = getResources().getDrawable(R.drawable.bill);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid11.setCompoundDrawables(null, draw, null, null);

			tv_guid22
					.setTextColor(getResources().getColor(R.color.font_main));
			draw = getResources().getDrawable(R.drawable.merchant);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid22.setCompoundDrawables(null, draw, null, null);

			tv_guid33
					.setTextColor(getResources().getColor(R.color.text_red));
			draw = getResources().getDrawable(
					R.drawable.notice_on);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(),
					draw.getIntrinsicHeight());
			tv_guid33.setCompoundDrawables(null, draw, null, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvWithDraw:
			withdraw();
			break;
		case R.id.tv_guid11:
			// tv_guid11 switches to moneyProfitList, tv_guid22 to moneyMerchant and tv_guid33 to
			// moneyBillList. Tapping the tab already shown does nothing.
			if (!currentFName.equals("moneyProfitList")) {

				// On the first visit the current fragment is hidden, the new one is added and it
				// is registered in fragments. Later visits hide the current one and show the saved
				// instance. Either way currentFName is updated and the tab is highlighted.
				fragmentTransation = fm.beginTransaction();
				if (moneyProfitList == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					moneyProfitList = new MoneyProfitListFragment();
					fragmentTransation.add(R.id.frame_contentMoney,
							moneyProfitList);
					fragments.put("moneyProfitList", moneyProfitList);
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					// 显示指定的fragment，moneyProfitList
					fragmentTransation.show(moneyProfitList);
					fragmentTransation.commit();
				}
				// 更改当前 指向
				currentFName = "moneyProfitList";
				switchStatus(1);
			}
			break;
		case R.id.tv_guid22:
			// Example: from moneyMain, a first tap here hides moneyMain, adds moneyMerchant, sets
			// currentFName to "moneyMerchant" and calls switchStatus(2).
			if (!currentFName.equals("moneyMerchant")) {

				fragmentTransation = fm.beginTransaction();
				if (moneyMerchant == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					moneyMerchant = new MoneyMerchantFragment();
					fragmentTransation.add(R.id.frame_contentMoney,
							moneyMerchant);
					fragments.put("moneyMerchant", moneyMerchant);
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					// 显示指定的fragment，moneyMerchant
					fragmentTransation.show(moneyMerchant);
					fragmentTransation.commit();
				}
				// 更改当前 指向
				currentFName = "moneyMerchant";

				switchStatus(2);
			}
			break;
		case R.id.tv_guid33:
			if (!currentFName.equals("moneyBillList")) {
				fragmentTransation = fm.beginTransaction();
				if (moneyBillList == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					moneyBillList = new MoneyBillListFragment();
					fragmentTransation.add(R.id.frame_contentMoney,
							moneyBillList);
					fragments.put("moneyBillList", moneyBillList);
					fragmentTransation.commit();
				} else {
					fragmentTransation.hide(fragments.get(currentFName));
					// 显示指定的fragment，moneyBillList
					fragmentTransation.show(moneyBillList);
					fragmentTransation.commit();
				}
				// 更改当前 指向
				currentFName = "moneyBillList";

				switchStatus(3);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the amount loaded last: 99.99 shows the minimum-amount toast, while 100 passes
	 * because the test is strictly less-than. The dialog prints amt as a double, e.g. 150.0, and
	 * only its positive button calls doWithdraw.
	 */
	private void withdraw() {
		if(amt<100){
			T.ss("可提现金额要大于100");
		}else{
			AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
			al.setTitle("提现提示").setMessage("确定要提现" + amt + "？")
					.setNegativeButton("取消", null)
					.setPositiveButton("提现", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doWithdraw();
						}
					});
			al.show();
		}
	}

	/**
	 * Requests a withdrawal of the whole loaded balance. txamt is amt times 100 through
	 * BigDecimal, which starts from the double's decimal string, so 123.45 becomes exactly 12345.
	 * intValue then drops any fraction left over, e.g. 100.005 gives 10000.
	 */
	private void doWithdraw() {
		HashMap<String, String> params = new HashMap<String, String>();
		// 金额换算成分
		params.put("txamt", ""+BigDecimal.valueOf(amt).multiply(BigDecimal.valueOf(100)).intValue());
		MyHttpClient.post(getActivity(), Urls.WITHDRAW, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse rsp = new BasicResponse(responseBody)
									.getResult();
							JSONObject json = rsp.getJsonBody();
							// On success, initData reloads the balance, which refreshes both
							// tvMoney and amt, so a later tap sees the new value.
							if (rsp.isSuccess()) {
								T.ss("提现成功");
								initData();
							} else {
								T.ss(json.getString("RSPMSG"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						networkError(statusCode, error);
					}

					@Override
					public void onStart() {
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
