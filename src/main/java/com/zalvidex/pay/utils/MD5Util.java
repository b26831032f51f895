/*
 * Produces lowercase hex MD5 digests of UTF-8 text, either of a password alone or of a message
 * body followed by PinDes.ZMK for request signing.
 */
package com.zalvidex.pay.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5Util {

	/**
	 * 密码加密：小写的 MD5 十六进制串
	 */
	public static String generatePassword(String pwd) {
		return md5(pwd);
	}

	/**
	 * 报文签名：json + PinDes.ZMK 的 MD5 十六进制串
	 */
	public static String generateParams(String json) {
		// Uses whatever ZMK holds at call time, so MApplication must have loaded it before any
		// request is signed.
		return md5(json + PinDes.ZMK);
	}

	private static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff widens the signed byte to 0–255 so %02x gives two digits; for example,
				// byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both MD5 and UTF-8 are required on every Java platform, so these are rethrown
			// unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
