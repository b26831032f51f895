/*
 * Base class for the app's screens: each instance registers with AppManager in onCreate and
 * unregisters in onDestroy. It also owns one lazily created loading dialog and a toast helper for
 * HTTP failures, which subclasses call from their request callbacks.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalvidex.pay.dialog.MyDialog;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.T;

/**
 * 所有界面的基类：登记到 AppManager，提供加载框和网络错误提示
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Created on first use and reused after that. Both show methods share it, so text set by
	 * showLoadingDialogCannotCancle is not reset by showLoadingDialog.
	 */
	private MyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 显示加载框（可取消）
	 */
	public void showLoadingDialog() {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 显示加载框（不可取消）
	 */
	public void showLoadingDialogCannotCancle(String msg) {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.setText(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 网络错误提示
	 */
	public void networkError(int statusCode, Throwable error) {
		// A status of 0 is reported as a connection failure; any other code is shown with its
		// number.
		if (statusCode == 0) {
			T.ss("网络连接失败，请检查网络");
		} else {
			T.ss("服务器异常：" + statusCode);
		}
	}
}
