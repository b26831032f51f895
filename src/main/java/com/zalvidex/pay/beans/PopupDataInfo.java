/*
 * Id and label pair with no setters; Utils.showDropDown displays only the label, in list order.
 */
package com.zalvidex.pay.beans;

/**
 * 下拉列表的一项：id 与显示文字
 */
public class PopupDataInfo {
	private String id;
	private String text;

	public PopupDataInfo(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
