/*
 * Base for fragments. It stores a page parameter string through init, lazily creates one loading
 * dialog per fragment and reuses it on later shows, and turns request failures into toasts.
 */
package com.zalvidex.pay.fragment;

import android.support.v4.app.Fragment;

import com.zalvidex.pay.dialog.MyDialog;
import com.zalvidex.pay.utils.T;

/**
 * 所有 Fragment 的基类：接收参数，提供加载框和网络错误提示
 */
public class BaseFragment extends Fragment {
	/** 页面参数，如 "标题,地址" */
	protected String parm;
	protected MyDialog dialog;

	public void init(String parm) {
		this.parm = parm;
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingDialog() {
		// The dialog is built on first show from getActivity, so the first call must come while
		// the fragment is attached.
		if (dialog == null) {
			dialog = new MyDialog(getActivity());
		}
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
		// A status code of 0 means no HTTP response arrived, so a connectivity hint is shown; any
		// other code is shown as is, for example 500 gives 服务器异常：500.
		if (statusCode == 0) {
			T.ss("网络连接失败，请检查网络");
		} else {
			T.ss("服务器异常：" + statusCode);
		}
	}
}
