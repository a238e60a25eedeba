/*
 * Stores the Context delivered with each broadcast and uses it to tell whether the top activity of
 * the most recent task belongs to this app's package. isRunningForeground depends on onReceive
 * having stored a context first.
 */
package com.jaldevik.weixinmh.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 是否在前台
 */
public class IsCheckLaunCher extends BroadcastReceiver {
	/**
	 * Set only by onReceive and read by isRunningForeground, so the answer always uses the context
	 * from the latest broadcast.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
	}
	/**
	 * 判断是否在前台
	 * 
	 * @return
	 */
	public boolean isRunningForeground() {
		String packageName = getPackageName(context);
		String topActivityClassName = getTopActivityName(context);
		// This is a prefix test. For example, package "com.a" with top class "com.a.Main" gives
		// true, while a null from either lookup gives false.
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			return true;
		} else {
			return false;
		}
	}
	// 获取当前在前台的activity的类名
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Asks for just the most recent task. A null or empty list gives null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}
	/**
	 * 获取包名
	 * @param context
	 * @return
	 */
	public String getPackageName(Context context) {
		return context.getPackageName();
	}
}
