/*
 * Loads an image file downscaled to fit a target box, then encodes it as JPEG under a size cap and
 * returns it as Base64 text. bitmapTransformString chains the two steps.
 */
package com.zalvidex.pay.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：按尺寸压缩读取，转为 Base64 字符串
 */
public class BitmapUtil {

	/**
	 * 按宽高用 inSampleSize 缩小读取图片；宽或高为 0 时不缩放
	 */
	public static Bitmap resizeImageSecondMethod(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels; its null
		// return is ignored.
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		int sampleSize = 1;
		if (w > 0 && h > 0) {
			// The sample size doubles until both sides fit. For example, 4000x3000 into 800x600
			// tries 1, 2 and 4 (1000 > 800) and settles on 8, giving 500x375.
			while (opts.outWidth / sampleSize > w || opts.outHeight / sampleSize > h) {
				sampleSize *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return decode(path, opts);
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// The stream is closed in finally whether decoding succeeds or throws.
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 压缩为 JPEG（质量逐步降低，直到不超过 maxKb KB）并转为 Base64
	 */
	public static String Bitmap2String(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 100, 90, …, 0 and stops at 0 even if still too large. For example, maxKb
		// 100 means a limit of 102,400 bytes.
		while (baos.size() > maxKb * 1024 && quality > 0) {
			quality -= 10;
			// reset keeps only the latest attempt, so size() measures one encoding.
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// NO_WRAP produces one line with no inserted newlines.
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 读取图片并转为 Base64
	 */
	public static String bitmapTransformString(String path, int w, int h, int maxKb) {
		return Bitmap2String(resizeImageSecondMethod(path, w, h), maxKb);
	}
}
