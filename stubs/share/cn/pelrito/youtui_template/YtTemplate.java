/*
 * Stand-in for the share SDK's share panel, which can't be had here: hands the share data to
 * Android's own share chooser (ACTION_SEND, text/plain).
 */
package cn.pelrito.youtui_template;

import android.app.Activity;
import android.content.Intent;

import cn.pelrito.ytcore.data.ShareData;

public class YtTemplate {
	private Activity activity;
	private ShareData shareData;

	public YtTemplate(Activity activity, int themeId, boolean needSubject) {
		this.activity = activity;
	}

	/** The SDK's set-up; the chooser needs none. */
	public static void init(Activity activity) {
	}

	/** The SDK's clean-up; the chooser needs none. */
	public static void release(Activity activity) {
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	/** The chooser sizes itself. */
	public void setPopwindowHeight(int height) {
	}

	/** The chooser offers no screen capture. */
	public void setScreencapVisible(boolean visible) {
	}

	public void show() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, shareData.getText() + " " + shareData.getTargetUrl());
		activity.startActivity(Intent.createChooser(send, shareData.getTitle()));
	}
}
