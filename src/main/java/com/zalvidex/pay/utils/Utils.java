/*
 * Static helpers shared across screens. They read assets and the platform.txt properties held by
 * MApplication (nav switches and share text). They also provide version, local IP and date
 * formatting, screen transition animations, keyboard hiding and a simple anchored drop-down list.
 */
package com.zalvidex.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.pelrito.ytcore.data.ShareData;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PopupDataInfo;
import com.zalvidex.pay.golbal.MApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * 通用工具类
 */
public class Utils {

	/**
	 * 读取 assets 下的配置文件（UTF-8）
	 */
	public static Properties getPropertiesFromAssets(Context context, String fileName) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// A UTF-8 reader is used because Properties.load on a raw stream assumes ISO-8859-1,
			// which would garble Chinese values.
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// On a read failure the empty or partly loaded props are returned, so getProperty then
		// gives null for missing keys.
		return props;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// An empty string stands for an unknown version.
			return "";
		}
	}

	/**
	 * 获取本机第一个非回环的 IPv4 地址，没有时返回 ""
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// IPv6 and loopback addresses are skipped, and the first match in enumeration
					// order wins when several interfaces have IPv4.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 按格式获取当前时间
	 */
	public static String getCurrentDate(String pattern) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
		// default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 进入动画
	 */
	public static void InAnim(Activity activity) {
		// Call right after startActivity or finish so it applies to that transition; the new
		// screen slides in from the right.
		activity.overridePendingTransition(R.anim.dt_in_from_right, R.anim.dt_out_to_left);
	}

	/**
	 * 退出动画
	 */
	public static void OutAnim(Activity activity) {
		// Mirror of InAnim for going back: the new screen slides in from the left.
		activity.overridePendingTransition(R.anim.dt_in_from_left, R.anim.dt_out_to_right);
	}

	/**
	 * 是否显示第四个导航
	 */
	public static boolean showNav4() {
		// Only the exact lowercase text "true" enables it; a missing key or "True" gives false.
		return "true".equals(MApplication.getInstance().platformInf.getProperty("showNav4"));
	}

	/**
	 * 是否显示第五个导航
	 */
	public static boolean showNav5() {
		return "true".equals(MApplication.getInstance().platformInf.getProperty("showNav5"));
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss，其他格式原样返回
	 */
	public static String datePaser(String date) {
		if (date == null || !date.matches("\\d{14}")) {
			return date;
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
		// Non-lenient parsing, so 14 digits with month 13 throws ParseException and the input
		// comes back unchanged.
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 分享内容，取自 platform.txt
	 */
	public static ShareData getShareData() {
		Properties inf = MApplication.getInstance().platformInf;
		ShareData shareData = new ShareData();
		// Missing keys leave the matching ShareData fields null.
		shareData.setTitle(inf.getProperty("shareTitle"));
		shareData.setText(inf.getProperty("shareText"));
		shareData.setTargetUrl(inf.getProperty("shareUrl"));
		return shareData;
	}

	/**
	 * 在 anchor 下方弹出下拉列表，按顺序列出各项文字
	 */
	public static PopupWindow showDropDown(Activity activity, View anchor, List<PopupDataInfo> list,
			AdapterView.OnItemClickListener itemClickListener, PopupWindow.OnDismissListener dismissListener,
			int xoff, int yoff) {
		// Labels keep the list order, so the position in the click callback indexes the caller's
		// list directly.
		List<String> texts = new ArrayList<String>();
		for (PopupDataInfo info : list) {
			texts.add(info.getText());
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_textview, texts));
		listView.setOnItemClickListener(itemClickListener);

		// The popup width matches the anchor, and focusable true lets it take touches and Back.
		PopupWindow pw = new PopupWindow(listView, anchor.getWidth(), ListView.LayoutParams.WRAP_CONTENT, true);
		// A background is set so outside touches can dismiss the popup on older platform versions.
		pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(dismissListener);
		pw.showAsDropDown(anchor, xoff, yoff);
		// The popup is returned so the caller can dismiss it from the item listener.
		return pw;
	}
}
