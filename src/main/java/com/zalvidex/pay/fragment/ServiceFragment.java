/*
 * Runs the service screen: its rows open the rating, question-list and about screens, check the
 * server for a newer app version, offer the support number to the dialer, share the app and log
 * out. onCreateView inflates the layout, then initView binds views and listeners, then initData
 * fills the version, phone and QQ labels. initData depends on the views that initView looks up, so
 * that order must hold. initData, dialTelephone and call all read the support number from the same
 * platformInf property "mobile", so they show the same value.
 */
package com.zalvidex.pay.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.AboutActivity;
import com.zalvidex.pay.activity.QuestionListActivity;
import com.zalvidex.pay.activity.RateActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.AppUpdateUtil;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.HeaderView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {

	private View layoutView;
	private HeaderView header;
	private TextView tvRate;
	private TextView tvQuestion;
	private TextView tvVer;
	private TextView tvServicePhone;
	private TextView tvQQ;
	private TextView tvAbout;
	private Button btnExit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_service, container,
				false);
		initView();
		initData();
		return layoutView;
	}

	/**
	 * One handler for every row registered in initView, dispatched by view id. tvQQ gets no
	 * listener, so it has no case and only displays text. Unlisted ids fall to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRate:
			rate();
			break;
		case R.id.tvQuestion:
			question();
			break;
		case R.id.tvVer:
			checkUpdate();
			break;
		case R.id.tvServicePhone:
			dialTelephone();
			break;
		case R.id.tvAbout:
			abount();
			break;
		case R.id.btnExit:
			exit();
			break;
		default:
			break;
		}
	}

	private void abount() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	private void rate() {
		Intent intent = new Intent(getActivity(), RateActivity.class);
		startActivity(intent);
	}

	private void question() {
		Intent intent = new Intent(getActivity(), QuestionListActivity.class);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation first, and only the positive button reaches logout. The negative
	 * button has a null listener, so it just closes the dialog.
	 */
	private void exit() {
		AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
		al.setTitle("操作提示")
				.setMessage("确定要退出" + getString(R.string.app_name) + "么？")
				.setNegativeButton("取消", null)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				});
		al.show();
	}

	private void initView() {
		header = (HeaderView) layoutView.findViewById(R.id.header);
		// User.uStatus is joined with "" so it is compared as a string against the AuthOk value.
		// Any other status shows the unauthenticated label.
		if (Enumerates.CustStatusOption.AuthOk.Value().equals(User.uStatus + "")) {
			header.getTvLeft().setText("已认证");
		} else {
			header.getTvLeft().setText("未认证");
		}
		// The header's right text is the share entry point. It gets its own listener because the
		// header is not one of the ids handled in onClick.
		header.getTvRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		tvRate = (TextView) layoutView.findViewById(R.id.tvRate);
		tvQuestion = (TextView) layoutView.findViewById(R.id.tvQuestion);
		tvVer = (TextView) layoutView.findViewById(R.id.tvVer);
		tvServicePhone = (TextView) layoutView
				.findViewById(R.id.tvServicePhone);
		tvQQ = (TextView) layoutView.findViewById(R.id.tvQQ);
		tvAbout = (TextView) layoutView.findViewById(R.id.tvAbout);
		tvRate.setOnClickListener(this);
		tvQuestion.setOnClickListener(this);
		tvVer.setOnClickListener(this);
		tvServicePhone.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		btnExit = (Button) layoutView.findViewById(R.id.btnExit);
		btnExit.setOnClickListener(this);
	}

	private void initData() {
		// 显示版本号、客服电话和客服QQ
		tvVer.setText("版本号：" + Utils.getVersion(getActivity()));
		tvServicePhone.setText("客服电话："
				+ MApplication.getInstance().platformInf.getProperty("mobile"));
		tvQQ.setText("客服QQ："
				+ MApplication.getInstance().platformInf.getProperty("qq"));
	}

	private void share() {
		YtTemplate blackTemp = new YtTemplate(getActivity(), 1, false);
		blackTemp.setShareData(Utils.getShareData());
		blackTemp.setPopwindowHeight(0);
		blackTemp.setScreencapVisible(false);
		blackTemp.show();
	}

	/**
	 * Shows the number in a dialog before dialing. Only the positive button goes on to call, and
	 * both buttons cancel the dialog themselves.
	 */
	private void dialTelephone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage("服务热线："
				+ MApplication.getInstance().platformInf.getProperty("mobile"));
		builder.setPositiveButton("拨打客服电话",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						call();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
	 * user.
	 */
	private void call() {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_DIAL);
		it.setData(Uri.parse("tel:"
				+ MApplication.getInstance().platformInf.getProperty("mobile")));
		startActivity(it);
	}

	/**
	 * Posts the installed version and a platform code to CHECK_UPDATE. The reply's checkState
	 * picks the outcome: "-1" shows fileDesc, or a default up-to-date text when that is empty. "1"
	 * and "2" both open the update dialog with fileDesc and fileUrl and differ only in the boolean
	 * passed (true for "1", false for "2"). Any other checkState value does nothing.
	 */
	private void checkUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appVersion", Utils.getVersion(getActivity()));
		params.put("appPlatform", "2");
		MyHttpClient.post(getActivity(), Urls.CHECK_UPDATE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(new String(responseBody));
						try {
							BasicResponse response = new BasicResponse(
									responseBody).getResult();
							// A reply that is not a success shows the server's RSPMSG instead of
							// reading checkState. JSON parse errors are only printed.
							if (response.isSuccess()) {
								String status = response.getJsonBody()
										.optString("checkState");
								if (status.equals("-1")) {
									// checkState 等于-1,是当前最新版本，不需要升级
									String note = response.getJsonBody()
											.optString("fileDesc");
									if (TextUtils.isEmpty(note)) {
										note = "已经是最新版本";
									}
									T.ss(note);
								} else if (status.equals("1")) {
									// checkState 等于1,有新版本，需要升级
									String note = response.getJsonBody()
											.optString("fileDesc");
									String url = response.getJsonBody()
											.optString("fileUrl");
									new AppUpdateUtil(getActivity(), url)
											.showUpdateNoticeDialog(note, true);
								} else if (status.equals("2")) {
									// checkState 等于2,有新版本，需要强制升级
									String note = response.getJsonBody()
											.optString("fileDesc");
									String url = response.getJsonBody()
											.optString("fileUrl");
									new AppUpdateUtil(getActivity(), url)
											.showUpdateNoticeDialog(note, false);
								}
							} else {
								T.ss(response.getRSPMSG());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.ss("网络错误:" + error.getMessage());
					}
				});
	}

	/**
	 * The stored "custmobile" setting is cleared before the request is sent, so it is cleared
	 * whatever the server answers.
	 */
	private void logout() {
		MApplication.getInstance().settings.put("custmobile", "");
		MyHttpClient.post(getActivity(), Urls.EXIT,
				new HashMap<String, String>(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
						dialog.setText("正在退出...");
						dialog.show();
					}

					// onFinish runs after either onSuccess or onFailure, so the app exits through
					// AppManager whether or not the EXIT call succeeded. The empty success and
					// failure callbacks leave the outcome unused.
					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
						AppManager.getAppManager().AppExit(getActivity());
					}
				});
	}

}
