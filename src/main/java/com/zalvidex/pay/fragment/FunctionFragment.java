/*
 * Builds the function grid: cash-in, withdrawal, trade list, notices, sharing, and three entries
 * that only show a toast. On creation it fires two requests. One fetches the newest notice to fill
 * the notice banner; the other counts notices newer than the last seen id stored in app settings
 * and shows that count as a badge. Cash-in and withdrawal are gated by User's identity and bank
 * checks, and withdrawal first asks the server for a URL, storing it in PosData before opening the
 * withdrawal screen.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.CashInActivity;
import com.zalvidex.pay.activity.NoticeActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.activity.WithdrawYeepayActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates.CustStatusOption;
import com.zalvidex.pay.beans.NoticeBean;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.HeaderView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能页面
 */
public class FunctionFragment extends BaseFragment implements OnClickListener {
	private View layoutView;
	private HeaderView header;
	LinearLayout llTradeList, llDraw, llCashin, llNotice, llShare,llPhoneRecharge,llCreditRepayment,llCreditApply;
	private TextView tvTips,tvTime,tvNotice;

	private RelativeLayout rlNotice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_function, container, false);
		initView();
		// Both requests start after initView because their callbacks write to tvNotice, tvTime,
		// rlNotice and tvTips, which are found there.
		initNotice();
		initNewNoticeCount();
		return layoutView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llCashin:
			// && short-circuits, so the bank check runs only when the identity check returns true.
			if(User.chechStatus() && User.chechBankStatus()){
				intent.setClass(getActivity(), CashInActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			}
			break;
		case R.id.llDraw:
			if(User.chechStatus() && User.chechBankStatus()){
				// Passing both checks starts a server request, and the withdrawal screen opens
				// only if that request succeeds.
				withdraw();
			}
			break;
		case R.id.llTradeList:
			showTradeList();
			break;
		case R.id.llNotice:
			showNotice();
			break;
		case R.id.llShare:
			share();
			break;
		case R.id.llPhoneRecharge:
			phoneRecharge();
			break;
		case R.id.llCreditRepayment:
			creditRepayment();
			break;
		case R.id.llCreditApply:
			creditApply();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 信用卡申请
	 */
	private void creditApply(){
		T.ss("信用卡申请稍后上线");
	}
	/**
	 * 信用卡还款
	 */
	private void creditRepayment(){
		T.ss("信用卡还款稍后上线");
	}
	/**
	 * 手机充值
	 */
	private void phoneRecharge(){
		T.ss("手机充值稍后上线");
	}
	/**
	 * 分享
	 */
	private void share(){
		YtTemplate blackTemp = new YtTemplate(getActivity(), 1, false);
		blackTemp.setShareData(Utils.getShareData());
		blackTemp.setPopwindowHeight(0);
		blackTemp.setScreencapVisible(false);
		blackTemp.show();
	}

	private void showTradeList() {
		Intent intent = new Intent(getActivity(), TradeListActivity.class);
		startActivity(intent);
		Utils.InAnim(getActivity());
	}

	/**
	 * Hides the badge set by initNewNoticeCount once the user opens the notice list. The saved
	 * last id was already updated when the count arrived.
	 */
	private void showNotice() {
		// 隐藏提示
		tvTips.setVisibility(View.GONE);

		Intent intent = new Intent(getActivity(), NoticeActivity.class);
		startActivity(intent);
		Utils.InAnim(getActivity());
	}

	private void initView() {
		header = (HeaderView) layoutView.findViewById(R.id.header);
		// The header label reflects uStatus at view creation only, and nothing in this fragment
		// updates it later.
		if(CustStatusOption.AuthOk.Value().equals(""+User.uStatus)){
			header.getTvLeft().setText("已认证");
		}else{
			header.getTvLeft().setText("未认证");
		}
		header.getTvRight().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		llCashin = (LinearLayout) layoutView.findViewById(R.id.llCashin);
		llDraw = (LinearLayout) layoutView.findViewById(R.id.llDraw);
		llCashin.setOnClickListener(this);
		llDraw.setOnClickListener(this);

		llTradeList = (LinearLayout) layoutView.findViewById(R.id.llTradeList);
		llTradeList.setOnClickListener(this);

		llNotice = (LinearLayout) layoutView.findViewById(R.id.llNotice);
		llNotice.setOnClickListener(this);

		llShare = (LinearLayout) layoutView.findViewById(R.id.llShare);
		llShare.setOnClickListener(this);
		//手机充值
		llPhoneRecharge = (LinearLayout) layoutView.findViewById(R.id.llPhoneRecharge);
		llPhoneRecharge.setOnClickListener(this);
		//信用卡还款
		llCreditRepayment = (LinearLayout) layoutView.findViewById(R.id.llCreditRepayment);
		llCreditRepayment.setOnClickListener(this);
		//信用卡申请
		llCreditApply = (LinearLayout) layoutView.findViewById(R.id.llCreditApply);
		llCreditApply.setOnClickListener(this);
		
		tvTips = (TextView) layoutView.findViewById(R.id.tvTips);
		rlNotice = (RelativeLayout) layoutView.findViewById(R.id.rlNotice);
		tvNotice = (TextView) layoutView.findViewById(R.id.tvNotice);
		tvTime = (TextView) layoutView.findViewById(R.id.tvTime);
		
	}

	/**
	 * 获取公告
	 */
	private void initNotice() {
		HashMap<String, String> params = new HashMap<String, String>();
		// pageSize 1 from start 0 asks for a single page holding one notice, and only element 0 of
		// noticeList is read.
		params.put("pageSize", "1");
		params.put("start", "0");

		MyHttpClient.post(getActivity(), Urls.SYSTEM_MESSAGE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				Logger.json(responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					if (rsp.isSuccess()) {
						JSONArray array = json.getJSONArray("noticeList");
						if (array.length() > 0) {
							JSONObject temp = array.getJSONObject(0);
							// The bean is built from title, body, id and creation date. The banner
							// shows its content and its time passed through Utils.datePaser.
							NoticeBean notice = new NoticeBean(temp.optString("noticeTitle"),
									temp.optString("noticeBody"),temp.optString("noticeId"),temp.optString("createDate"));
							tvNotice.setText(notice.getContent());
							tvTime.setText(Utils.datePaser(notice.getTime()));
						} else {
							// An empty list or an unsuccessful response hides the whole notice
							// row. A network failure or a JSON error leaves the row as laid out.
							rlNotice.setVisibility(View.GONE);
						}
					} else {
						rlNotice.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/**
	 * 获取最新公告总数
	 */
	private void initNewNoticeCount() {
		HashMap<String, String> parm = new HashMap<String, String>();
		// Defaults to "0" when no id was saved, as on first run, so the server counts against id
		// "0".
		String  noticeIdSave = MApplication.getInstance().settings.getString("noticeId", "0");
		parm.put("lastId", noticeIdSave);
		MyHttpClient.post(getActivity(), Urls.SYSTEM_MESSAGE_NEW, parm, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse json = new BasicResponse(responseBody).getResult();
					if (json.isSuccess()) {
						JSONObject jsonObject = json.getJsonBody().optJSONObject("INFO");
						String noticeId = jsonObject.optString("noticeId");
						String count = jsonObject.optString("count");
						Integer newCount = Integer.valueOf(count);
						// The newest id is saved before the count is checked, so the next launch
						// counts only notices after this one even if the badge is never opened.
						// For example, with "0" saved and count "3" returned, the badge shows 3
						// and the returned id replaces "0".
						MApplication.getInstance().settings.put("noticeId", noticeId);
						// A count of 0 leaves the badge in its layout state.
						if (newCount > 0) {
							tvTips.setVisibility(View.VISIBLE);
							tvTips.setText(count);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/* 快速提现 */
	private void withdraw() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("custMobile", User.uAccount);
		// onStart shows the loading dialog and onFinish dismisses it, so the dialog covers the
		// request whatever the outcome.
		MyHttpClient.post(getActivity(), Urls.WITHFRAW_YEEPAY, map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					Logger.json("[快速提款]", responseBody);
					try {
						BasicResponse r = new BasicResponse(responseBody).getResult();
						if (r.isSuccess()) {
							// getString throws if "url" is missing, and the catch then skips
							// navigation. The URL goes into the PosData singleton before the
							// activity starts, so it is in place before that screen is created.
							PosData.getPosData().setUrl(r.getJsonBody().getString("url"));
							Intent intent = new Intent(getActivity(), WithdrawYeepayActivity.class);
							startActivity(intent);
							Utils.InAnim(getActivity());
						} else {
							// An unsuccessful response shows the server's message instead of
							// navigating.
							T.ss(r.getRSPMSG());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP errors are passed to networkError with the status code and
				// cause.
				networkError(statusCode, error);
			}
		});
	}

}
