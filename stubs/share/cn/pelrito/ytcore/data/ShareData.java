/*
 * Stand-in for the share SDK's data holder, which can't be had here: keeps what is shared.
 */
package cn.pelrito.ytcore.data;

public class ShareData {
	private String title;
	private String text;
	private String targetUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
