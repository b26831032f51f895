/*
 * Full-screen, title-less dialog that shows a loading layout with a default message, which setText
 * can replace.
 */
package com.zalvidex.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zalvidex.pay.R;

public class MyDialog extends Dialog {

	private String str = "加载中...";

	private TextView tvText;

	public MyDialog(Context context) {
		super(context, R.style.FullScreenDialogAct);
		init();
	}

	public MyDialog(Context context, int theme) {
		super(context, R.style.FullScreenDialogAct);
		init();
	}

	/**
	 * Must run in the constructor: the no-title feature has to be requested before setContentView,
	 * and tvText exists only after the layout is set.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_common_loading);
		tvText = (TextView) findViewById(R.id.tv_common_dialog_loading);
		tvText.setText(str);
	}
	public void setText(String str){
		if (tvText!=null) {
			tvText.setText(str);
		}
	}
}
