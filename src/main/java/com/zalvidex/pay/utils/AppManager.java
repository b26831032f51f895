/*
 * Keeps a process-wide stack of live activities so code can find the most recently added one or
 * finish them all at once. The stack is static, so it is shared regardless of which AppManager
 * instance is used.
 */
package com.zalvidex.pay.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用 Activity 管理：BaseActivity 创建时加入，销毁时移除
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 当前（最后加入）的 Activity，没有时为 null
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 退出应用：结束所有 Activity
	 */
	public void AppExit(Context context) {
		// Iterates over a copy, so a removeActivity triggered while finishing cannot change the
		// collection during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Clears at once, so currentActivity returns null even before the finished activities are
		// destroyed.
		activityStack.clear();
	}
}
