/*
 * Holds one system notice's title, content, id and time, all set in the constructor; only content
 * and time can be read back.
 */
package com.zalvidex.pay.beans;

/**
 * 系统公告
 */
public class NoticeBean {
	private String title;
	private String content;
	private String id;
	private String time;

	public NoticeBean(String title, String content, String id, String time) {
		this.title = title;
		this.content = content;
		this.id = id;
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
