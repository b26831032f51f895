/*
 * Builds and shows alert dialogs from one custom layout, R.layout.dialog, filling in an optional
 * title, message, extra view, close view and up to two buttons. Every overload forwards to the
 * ten-argument showAlertDialog, which shows the dialog first, then fills its window, and returns
 * it already on screen. A button's text and listener decide how it appears: with neither it is
 * hidden together with the divider, and with text but no listener it simply dismisses the dialog.
 * The short overloads show only one button, labelled with the button_positive string.
 */
package com.zalvidex.pay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.pay.R;

/**
 * Describe:对话框帮助类
 *
 */
public class DialogHelper {

	 /**
	  * Same as the full version with the close view left hidden (showClose false).
	  */
	 public static AlertDialog showAlertDialog(Context context, String title,
			 String msg, boolean cancelable, String positiveButtonText,
			 OnClickListener positiveClickListener, String negativeButtonText,
			 OnClickListener negativeClickListener, View v) {
		 return showAlertDialog(context, title, msg, cancelable,
				 positiveButtonText, positiveClickListener, negativeButtonText,
				 negativeClickListener, v, false);
	 }
	 
	 
	/**
	 * 显示一个预定义按钮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            消息
	 * @param cancelable
	 *            能否取消
	 * @param title
	 *            标题
	 * @param positiveButtonText
	 *            积极按钮文字
	 * @param positiveClickListener
	 *            积极按钮点击事件 可为空，默认为dismiss对话框
	 * @param negativeButtonText
	 *            消极按钮文字
	 * @param negativeClickListener
	 *            消极按钮点击事件 可为空，默认为dismiss对话框
	 * @return 类型：AlertDialog 对话框对象
	 */
	 public static AlertDialog showAlertDialog(Context context, String title,
			 String msg, boolean cancelable, String positiveButtonText,
			 OnClickListener positiveClickListener, String negativeButtonText,
			 OnClickListener negativeClickListener, View v, boolean showClose) {
		 // The builder gets no content; the custom layout is put on the window only after show().
		 final AlertDialog infoDialog = new AlertDialog.Builder(context)
				 .create();
		 infoDialog.setCancelable(cancelable);
		 // Shown before the layout is set, so the layout placed on the window below replaces the
		 // content AlertDialog installs when it is shown.
		 infoDialog.show();
		 Window window = infoDialog.getWindow();
		 window.setContentView(R.layout.dialog);
		 
		 WindowManager.LayoutParams lp = window.getAttributes();
		 Display display = window.getWindowManager().getDefaultDisplay();
		 Point outSize = new Point();
		 display.getSize(outSize);
		 
		 
		 // Width is 80% of the display width, for example (int)(1080 * 0.8) = 864 pixels on a
		 // 1080-pixel-wide screen; height is left as the layout sets it.
		 lp.width = (int) (outSize.x * 0.8);
		 window.setAttributes(lp);

		 TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
		 TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
		 TextView tvSpace = (TextView) window.findViewById(R.id.tvSpace);
		 
		 // Unless showClose is true the close view keeps its layout visibility; when shown, its
		 // only action is to dismiss.
		 if(showClose) {
			 TextView tvClose = (TextView) window.findViewById(R.id.tvClose);
			 tvClose.setVisibility(View.VISIBLE);
			 tvClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					infoDialog.dismiss();
				}
			});
		 }
		 
		 // Counts how many of title and message are shown; tvSpace becomes visible only if at
		 // least one is, and null or empty text hides its view instead.
		 int showcount = 0;
		 if (tvTitle != null) {
			 if (!TextUtils.isEmpty(title)) {
				 tvTitle.setText(title);
				 showcount++;
			 } else {
				 tvTitle.setVisibility(View.GONE);
			 }
		 }

		 if (tvContent != null) {
			 if (!TextUtils.isEmpty(msg)) {
				 tvContent.setText(msg);
				 showcount++;
			 } else {
				 tvContent.setVisibility(View.GONE);
			 }
		 }

		 if (showcount > 0) {
			 tvSpace.setVisibility(View.VISIBLE);
		 }

		 // The caller's view is added to llView at full width and wrapped height; with a null v
		 // the container keeps its layout visibility.
		 if(v != null) {
			 LinearLayout llView = (LinearLayout) window.findViewById(R.id.llView);
			 if (llView != null) {
				 llView.setVisibility(View.VISIBLE);

				 LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(
						 LinearLayout.LayoutParams.MATCH_PARENT,
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				 llView.addView(v, ltp);
			 }
		 }
		 
		 Button btnPositive = (Button) window.findViewById(R.id.btnPositive);
		 Button btnNegative = (Button) window.findViewById(R.id.btnNegative);
		 View vLine = window.findViewById(R.id.vLine);
		 
		 // Null or empty text keeps the label set in the layout.
		 if (!TextUtils.isEmpty(positiveButtonText)) {
			 btnPositive.setText(positiveButtonText);
		 }
		 if (positiveClickListener != null) {
			 btnPositive.setOnClickListener(positiveClickListener);
		 }
		 // With neither text nor listener, the positive button and the divider are hidden and the
		 // negative button takes the bg_white_circle_bottom_selector background.
		 if(TextUtils.isEmpty(positiveButtonText) && positiveClickListener == null) {
			 btnPositive.setVisibility(View.GONE);
			 vLine.setVisibility(View.GONE);
			 btnNegative.setBackgroundResource(R.drawable.bg_white_circle_bottom_selector);
		 }
		 
		 if (!TextUtils.isEmpty(negativeButtonText)) {
			 btnNegative.setText(negativeButtonText);
		 }
		 if (negativeClickListener != null) {
			 btnNegative.setOnClickListener(negativeClickListener);
		 }
		 // Same rule for the negative button; when both buttons lack text and listener, both are
		 // hidden along with the divider.
		 if(TextUtils.isEmpty(negativeButtonText) && negativeClickListener == null) {
			 btnNegative.setVisibility(View.GONE);
			 vLine.setVisibility(View.GONE);
			 btnPositive.setBackgroundResource(R.drawable.bg_white_circle_bottom_selector);
		 }
		 
		 // Default action, given only to a button that has text but no listener of its own.
		 OnClickListener cancle = new OnClickListener() {
			 public void onClick(View v) {
				 infoDialog.dismiss();
			 }
		 };
		 // Checked after the caller's listeners are set, so those are never replaced; a button
		 // with a listener but no text keeps that listener and the layout's label.
		 if (!TextUtils.isEmpty(positiveButtonText)
				 && positiveClickListener == null) {
			 btnPositive.setOnClickListener(cancle);
		 }
		 if (!TextUtils.isEmpty(negativeButtonText)
				 && negativeClickListener == null) {
			 btnNegative.setOnClickListener(cancle);
		 }
		 window.setWindowAnimations(R.style.dialogAnim);
		 return infoDialog;
	 }
	 
	/**
	 * 显示一个预定义按钮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            消息
	 * @param cancelable
	 *            能否取消
	 * @param title
	 *            标题
	 * @param positiveButtonText
	 *            积极按钮文字
	 * @param positiveClickListener
	 *            积极按钮点击事件 可为空，默认为dismiss对话框
	 * @return 类型：AlertDialog 对话框对象
	 */
	 public static AlertDialog showAlertDialog(Context context, String title,
			 String msg, boolean cancelable, String positiveButtonText,
			 OnClickListener positiveClickListener) {
		 // One positive button; the negative text, negative listener and extra view are null, so
		 // the negative button and divider are hidden.
		 return showAlertDialog(context, title, msg, cancelable,
				 positiveButtonText, positiveClickListener, null, null, null);
	 }

	/**
	 * 显示一个预定义按钮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @return 类型：AlertDialog 对话框对象
	 */
	 public static AlertDialog showAlertDialog(Context context, String title,
			 String msg) {
		 // Cancelable dialog with a single button_positive button that only dismisses, since no
		 // listener is passed.
		 String ok = context.getString(R.string.button_positive);
		 return showAlertDialog(context, title, msg, true, ok, null, null, null,
				 null);
	 }

	/**
	 * 显示一个预定义按钮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @param cancelable
	 *            能否取消
	 * @return 类型：AlertDialog 对话框对象
	 */
	 public static AlertDialog showAlertDialog(Context context, String title, String msg,
			 boolean cancelable) {
		 String ok = context.getString(R.string.button_positive);
		 return showAlertDialog(context, title, msg, cancelable, ok, null,
				 null, null, null);
	 }

	/**
	 * 显示一个预定义按钮的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            消息
	 * @param cancelable
	 *            能否取消
	 * @param title
	 *            标题
	 * @param positiveButtonText
	 *            积极按钮文字
	 * @param positiveClickListener
	 *            积极按钮点击事件 可为空
	 * @param negativeButtonText
	 *            消极按钮文字
	 * @param negativeClickListener
	 *            消极按钮点击事件 可为空
	 * @return 类型：AlertDialog 对话框对象
	 */
	 public static AlertDialog showAlertDialog(Context context, String title,
			 String msg, boolean cancelable, String positiveButtonText,
			 OnClickListener positiveClickListener, String negativeButtonText,
			 OnClickListener negativeClickListener) {
		 return showAlertDialog(context, title, msg, cancelable,
				 positiveButtonText, positiveClickListener, negativeButtonText,
				 negativeClickListener, null);
	 }
	 /**
		 *	显示自定义的对话框
		 * @param context 上下文
		 * @param v View对象
		 * @return 类型：AlertDialog 对话框对象
		 */
	 public static AlertDialog showAlertDialog(Context context, View v) {
		 // Title and message are null, so both text views are hidden and tvSpace keeps its layout
		 // visibility; only v and a dismissing button_positive button remain.
		 String title = null;
		 String msg = null;
		 String ok = context.getString(R.string.button_positive);
		 return showAlertDialog(context, title, msg, true, ok, null, null, null, v);
	 }
}
