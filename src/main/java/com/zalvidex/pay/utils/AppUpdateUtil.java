/*
 * Runs the in-app update flow. showUpdateNoticeDialog offers the update. Tapping 立即更新 closes that
 * dialog and calls download, which shows a progress dialog and streams the package into FileUtil's
 * directory. On success the progress dialog closes and install hands the file to the system
 * package installer. FileUtil.mkdir must have run first, or TD_PRJECT_PATH is still empty.
 */
package com.zalvidex.pay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zalvidex.pay.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 版本更新：提示对话框，下载安装包并显示进度，下载完成后打开安装界面
 */
public class AppUpdateUtil {
	private Context context;
	private String url;
	private AlertDialog noticeDialog;
	private AlertDialog progressDialog;
	private ProgressBar progressBar;

	public AppUpdateUtil(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * 显示更新提示
	 * @param note 更新说明
	 * @param optional true 可选更新（可以以后再说），false 强制更新
	 */
	public void showUpdateNoticeDialog(String note, boolean optional) {
		View.OnClickListener update = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// noticeDialog is read at click time, after showUpdateNoticeDialog has already
				// stored the dialog in it.
				noticeDialog.dismiss();
				download();
			}
		};
		// The optional case adds a 以后再说 button with a null listener; the forced case offers only
		// 立即更新.
		if (optional) {
			noticeDialog = DialogHelper.showAlertDialog(context, "发现新版本", note, true,
					"立即更新", update, "以后再说", null);
		} else {
			noticeDialog = DialogHelper.showAlertDialog(context, "发现新版本", note, false,
					"立即更新", update, null, null);
		}
	}

	/**
	 * 下载安装包到 FileUtil 的目录
	 */
	private void download() {
		View v = LayoutInflater.from(context).inflate(R.layout.progress_version_update, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_version_update_pb);
		progressDialog = DialogHelper.showAlertDialog(context, "正在下载新版本", null, false,
				null, null, null, null, v);

		// A fixed file name, so each download replaces the previous update.apk.
		File file = new File(FileUtil.TD_PRJECT_PATH + "update.apk");
		// get returns at once; progress, success and failure arrive later through the handler's
		// callbacks.
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// The bar is left as is when the total size is not known (0 or less). For example,
				// 1,536,000 of 3,072,000 bytes gives 50; the multiply happens in long, so large
				// files do not overflow.
				if (totalSize > 0) {
					progressBar.setMax(100);
					progressBar.setProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				progressDialog.dismiss();
				install(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
				progressDialog.dismiss();
				T.ss("下载失败");
			}
		});
	}

	/**
	 * 打开安装界面
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
