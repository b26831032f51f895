/*
 * Chooses the app's own files directory, external when available and internal otherwise. It
 * creates that directory and publishes its path in a static field that code such as AppUpdateUtil
 * reads.
 */
package com.zalvidex.pay.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具：应用自己的照片、下载目录
 */
public class FileUtil {
	/** 应用自己的文件夹，以 "/" 结尾，无需存储权限 */
	public static String TD_PRJECT_PATH = "";

	/**
	 * 由 context 定出目录并创建
	 */
	public static void mkdir(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly.
		TD_PRJECT_PATH = dir.getAbsolutePath() + "/";
	}

	/**
	 * 外部存储是否可用
	 */
	public static boolean isExernalStorageUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
