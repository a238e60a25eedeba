/*
 * Receives the one-shot wake-up broadcast that AlarmLogic.setAlarm books and turns it into system
 * notification type 3, doing nothing else.
 */
package com.jaldevik.weixinmh.fun.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevik.weixinmh.web.logicdata.SystemNotificationLogic;

/***
 * 使用时，设置广播接收器
    <receiver android:name=".AlarmBroadReceiver" ></receiver>
 * @Description:本地时间节得到的通知
 *
 */
public class AlarmBroadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    SystemNotificationLogic.showNotification(3);
	}
}
