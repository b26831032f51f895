/*
 * Shows short toasts with MApplication's context, so any code can toast without an Activity. The
 * overloads that take a Context ignore it and delegate to ss(String).
 */
package com.zalvidex.pay.utils;

import android.content.Context;
import android.widget.Toast;

import com.zalvidex.pay.golbal.MApplication;

/**
 * Toast 工具：都用应用的 context 显示短提示
 */
public class T {

	public static void ss(String msg) {
		Toast.makeText(MApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void ss(int resId) {
		Toast.makeText(MApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void ss(Context context, String msg) {
		ss(msg);
	}

	public static void showCustomeOk(Context context, String msg) {
		ss(msg);
	}
}
