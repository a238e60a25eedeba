/*
 * Posts and clears status-bar notifications, each type using its own notification id and
 * PendingIntent request code. startNotification stores the application context and creates the
 * channel on API 26 and above. showNotification calls it on first use with Constants.mContext.
 * Types 0 and 2 raise isShowNotification, and cancelNotification lowers it while removing those
 * two types.
 */
package com.jaldevik.weixinmh.web.logicdata;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.activity.SplashActivity;

/**
 * 状态栏通知：0 新消息/新粉丝，2 登录过期需刷新，3 定时群发提醒，4 推广提醒
 */
public class SystemNotificationLogic {

	private static final String CHANNEL_ID = "weixinmh_message";
	/** 新消息或登录过期的通知是否还在显示（显示期间后台不再轮询） */
	public static boolean isShowNotification = false;
	private static Context mContext;

	/**
	 * 记住上下文并建立通知渠道
	 */
	public static void startNotification(Context context) {
		mContext = context.getApplicationContext();
		// Notification channels exist only from API 26. Creating a channel again with the same id
		// does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static void showNotification(int type) {
		// Without any context, nothing is shown.
		if (mContext == null) {
			if (Constants.mContext == null) {
				return;
			}
			startNotification(Constants.mContext);
		}
		String content;
		switch (type) {
		case 0:
			content = "您有新的消息或新的粉丝，点击查看";
			break;
		case 2:
			content = "登录已过期，请点击刷新";
			break;
		case 3:
			content = "您设置的定时群发时间到了";
			break;
		case 4:
			content = "您的公众号很久没有推广了，点击查看推广赚钱";
			break;
		// Type 1 and any other unlisted value post nothing.
		default:
			return;
		}
		try {
			Intent intent = new Intent(mContext, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Using the type as the request code keeps each type's PendingIntent separate.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, type, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// An icon of 0 means the app info has none, so a system chat icon is used.
			int icon = mContext.getApplicationInfo().icon;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
					.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
					.setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
					.setContentText(content).setTicker(content)
					.setContentIntent(pendingIntent).setAutoCancel(true)
					.setDefaults(NotificationCompat.DEFAULT_ALL);
			// The type is also the notification id, so a repeat of the same type replaces the
			// earlier notification instead of stacking.
			getManager().notify(type, builder.build());
			if (type == 0 || type == 2) {
				isShowNotification = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消新消息和登录过期的通知
	 */
	public static void cancelNotification() {
		// The flag is reset even when no context is stored yet. In that case nothing is cancelled.
		isShowNotification = false;
		if (mContext == null) {
			return;
		}
		getManager().cancel(0);
		getManager().cancel(2);
	}

	private static NotificationManager getManager() {
		return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
