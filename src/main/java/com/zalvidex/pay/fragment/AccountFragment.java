/*
 * Shows the merchant's account page: identity and bank-card status labels, name, phone, and
 * entries for verification, card binding and password change. Status lives in static fields on
 * User. Each time the fragment resumes or becomes visible, getUserInfo fetches fresh values,
 * writes them into User and posts a message so that initStatus redraws the labels on the handler's
 * thread. Clicks on the identity and bank rows pick a screen by comparing those fields with enum
 * values.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.AccountInfoActivity;
import com.zalvidex.pay.activity.BindBankCardActivity;
import com.zalvidex.pay.activity.IDCardAuthenticationActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates.BanktatusOption;
import com.zalvidex.pay.beans.Enumerates.CustStatusOption;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.HeaderView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家账户页面
 */
public class AccountFragment extends BaseFragment implements OnClickListener {
	private View layoutView;
	private HeaderView header;
	private RelativeLayout rlIDCard, rlBank;
	private TextView tvIDCardStatus, tvBankStatus, tvName, tvPhone, tvEditBank, tvRevisePwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_account, container, false);
		initView();
		return layoutView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rlIDCard:
			// The statuses are ints on User. Prefixing them with "" turns them into decimal
			// strings, so 1 becomes "1", which can be compared with the string each enum's Value()
			// returns. When both identity and card are unverified, the user goes to the combined
			// verification screen.
			if (CustStatusOption.NoAuth.Value().equals("" + User.uStatus)
					&& BanktatusOption.NoAuth.Value().equals("" + User.cardBundingStatus)) {
				intent.setClass(getActivity(), UserAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			} else if (CustStatusOption.AuthCancle.Value().equals("" + User.uStatus)) {
				// Only the identity status is checked here. Every other combination falls to
				// User.chechStatus(), and its return value is not read on this path.
				intent.setClass(getActivity(), IDCardAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			} else{
				User.chechStatus();
			}
			break;
		case R.id.rlBank:
			if (CustStatusOption.NoAuth.Value().equals("" + User.uStatus)
					&& BanktatusOption.NoAuth.Value().equals("" + User.cardBundingStatus)) {
				intent.setClass(getActivity(), UserAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			} else if (BanktatusOption.AuthCancle.Value().equals("" + User.cardBundingStatus)) {
				// The both-unverified case is tested first, so a cancelled card status reaches
				// card binding only when identity and card are not both at NoAuth.
				intent.setClass(getActivity(), BindBankCardActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			} else if((CustStatusOption.AuthOk.Value().equals("" + User.uStatus)
			&& BanktatusOption.AuthOk.Value().equals("" + User.cardBundingStatus))){
				// The account info screen opens only when identity and card are both approved.
				// Every remaining mix goes to User.chechBankStatus().
				intent.setClass(getActivity(), AccountInfoActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			}else{
				User.chechBankStatus();
			}
			break;
		case R.id.tvEditBank:
			// && short-circuits, so the bank check runs only after the identity check returns
			// true. operType "2" is passed to the bind screen as an extra.
			if(User.chechStatus() && User.chechBankStatus()){
				intent.setClass(getActivity(), BindBankCardActivity.class).putExtra("operType", "2");
				startActivity(intent);
				Utils.InAnim(getActivity());
			}
			break;
		case R.id.tvRevisePwd:
			// The password screen receives "1" as the intent action rather than as an extra.
			intent.setClass(getActivity(), PwdReviseActivity.class).setAction("1");
			startActivity(intent);
			Utils.InAnim(getActivity());
			break;
		default:
			break;
		}
	}
	/**
	 * Fragments switched with show and hide do not get onResume, so this refetches status when the
	 * fragment is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			getUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
	}

	/**
	 * The header's left label is set from uStatus only here, at view creation. Later refreshes go
	 * through initStatus, which does not touch it.
	 */
	private void initView() {
		tvIDCardStatus = (TextView) layoutView.findViewById(R.id.tvIDCardStatus);
		tvBankStatus = (TextView) layoutView.findViewById(R.id.tvBankStatus);
		initStatus();
		header = (HeaderView) layoutView.findViewById(R.id.header);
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
		rlIDCard = (RelativeLayout) layoutView.findViewById(R.id.rlIDCard);
		rlBank = (RelativeLayout) layoutView.findViewById(R.id.rlBank);
		rlIDCard.setOnClickListener(this);
		rlBank.setOnClickListener(this);
		
		tvName = (TextView) layoutView.findViewById(R.id.tvName);
		tvPhone = (TextView) layoutView.findViewById(R.id.tvPhone);
		tvName.setText(TextUtils.isEmpty(User.uName) ? "***" : User.uName);
		tvPhone.setText(TextUtils.isEmpty(User.uAccount) ? "***********" : User.uAccount);
		tvEditBank = (TextView) layoutView.findViewById(R.id.tvEditBank);
		tvEditBank.setOnClickListener(this);
		tvRevisePwd = (TextView) layoutView.findViewById(R.id.tvRevisePwd);
		tvRevisePwd.setOnClickListener(this);
	}

	/**
	 * Maps each known code to a label, identity 0 to 3 and card 0 to 3. A code outside those
	 * leaves the previous text in place.
	 */
	private void initStatus() {
		if(User.uStatus == 0){
			tvIDCardStatus.setText("未认证");
		}else if(User.uStatus == 1){
			tvIDCardStatus.setText("审核中");
		}else if(User.uStatus == 2){
			tvIDCardStatus.setText("已通过");
		}else if(User.uStatus == 3){
			tvIDCardStatus.setText("未通过");
		}
		
		if (User.cardBundingStatus == 2) {
			tvBankStatus.setText("已绑定");
		} else if(User.cardBundingStatus == 0){
			tvBankStatus.setText("未绑定");
		}else if(User.cardBundingStatus == 1){
			tvBankStatus.setText("审核中");
		}else if(User.cardBundingStatus == 3){
			tvBankStatus.setText("审核不通过");
		}
		// The name is set again here because this method also runs after getUserInfo, which may
		// have updated User.uName.
		tvName = (TextView) layoutView.findViewById(R.id.tvName);
		tvName.setText(TextUtils.isEmpty(User.uName) ? "***" : User.uName);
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
	/**
	 * Sends the stored phone number as custMobile. A failed request or a null body changes
	 * nothing.
	 */
	private void getUserInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("custMobile", User.uAccount);
		MyHttpClient.post(getActivity(), Urls.GET_USER_INFO, map, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					Logger.json("[商户信息查询]", responseBody);
					try {
						BasicResponse rsp = new BasicResponse(responseBody).getResult();
						JSONObject json = rsp.getJsonBody();
						if (rsp.isSuccess()) {
							// optInt and optString return 0 and an empty string for missing keys,
							// so absent fields read as status 0 and show the unverified and
							// unbound labels.
							User.uStatus = json.optInt("custStatus");
							User.cardBundingStatus = json.optInt("cardBundingStatus");
							User.uName = json.optString("custName");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when the response is not a success or its JSON fails to parse, so
					// the labels are redrawn from whatever User now holds.
					reFreshStatus();
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	/**
	 * Goes through the handler instead of calling initStatus directly, so the view update happens
	 * on the handler's looper thread.
	 */
	public void reFreshStatus(){
		handler.sendEmptyMessage(10);
	};

	/**
	 * Bound to the looper of the thread that created the fragment. Message 10 is the only one
	 * handled, and it triggers initStatus.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				initStatus();
			}
		}
	};
}
