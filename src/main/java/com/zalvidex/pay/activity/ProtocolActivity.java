/*
 * Shows the service agreement text, read once in onCreate from the protocol.txt asset; if the read
 * fails, the text is empty.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvidex.pay.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 服务协议，显示 assets/protocol.txt
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		TextView protocol_content_text = (TextView) findViewById(R.id.protocol_content_text);
		protocol_content_text.setText(readProtocol());
	}

	/**
	 * 以UTF-8读取协议文本
	 */
	private String readProtocol() {
		InputStream in = null;
		try {
			in = getAssets().open("protocol.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Collects the bytes in 4096-byte chunks and decodes them once at the end, so a
			// multi-byte UTF-8 character split across two chunks still decodes correctly.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure leaves the page blank instead of closing it.
			return "";
		} finally {
			// The stream is null when open itself failed, so only a stream that was opened gets
			// closed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
