/*
 * Logging for debug builds only. The level is fixed from BuildConfig.DEBUG when the class loads,
 * so release builds drop every message. Every overload ends in Log.d.
 */
package com.zalvidex.pay.utils;

import android.util.Log;

import com.zalvidex.pay.BuildConfig;

/**
 * 日志工具：LogLevel.FULL 时输出，LogLevel.NONE 时不输出
 */
public class Logger {
	private static final String TAG = "zalvidex";
	private static LogLevel level = BuildConfig.DEBUG ? LogLevel.FULL : LogLevel.NONE;

	public static void d(String msg) {
		if (level == LogLevel.FULL) {
			// String.valueOf turns a null message into the text null.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void json(String json) {
		json(TAG, json);
	}

	public static void json(byte[] json) {
		json(TAG, json);
	}

	public static void json(String tag, byte[] json) {
		if (level == LogLevel.FULL) {
			// A null array logs "null"; bytes are decoded with the platform default charset.
			json(tag, json == null ? "null" : new String(json));
		}
	}

	public static void json(String tag, String json) {
		if (level == LogLevel.FULL) {
			Log.d(tag, String.valueOf(json));
		}
	}
}
