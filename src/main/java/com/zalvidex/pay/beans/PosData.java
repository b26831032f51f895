/*
 * The first getPosData call creates one shared instance holding a single URL; each setUrl replaces
 * the value for every reader.
 */
package com.zalvidex.pay.beans;

/**
 * 页面间传递的支付/提现页面地址
 */
public class PosData {
	private static PosData posData;
	private String url;

	public static PosData getPosData() {
		if (posData == null) {
			posData = new PosData();
		}
		return posData;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
