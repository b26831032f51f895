package com.zalvidex.pay.utils;

/**
 * 报文签名密钥
 */
public class PinDes {
	/** 签名密钥，MApplication 从 platform.txt 的 apiKey 读取 */
	public static String ZMK;
}
