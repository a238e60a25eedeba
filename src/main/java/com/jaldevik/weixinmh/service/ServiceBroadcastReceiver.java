/*
 * On any broadcast, starts NewMessageService when a user exists and the network is up, stops it
 * when the network is down, and does nothing without a user. NewMessageService clears
 * isOpenService and updates lastStartTime.
 */
package com.jaldevik.weixinmh.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.NetworkUtil;

public class ServiceBroadcastReceiver extends BroadcastReceiver{

	public static boolean isOpenService = true; // 是否开启服务
	public static long lastStartTime = System.currentTimeMillis(); // 上次活动时间
	/**
	 * 50 minutes in milliseconds: 50 × 60 × 1000 = 3,000,000.
	 */
	public static long serviceTime = 50 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		startService(context);
	}

	private void startService(Context context) {
		try {
			UserBean userBean = GetUserUtil.getUser();
			if(userBean!=null){
				Intent serviceIntent = new Intent(context,NewMessageService.class);
				if(NetworkUtil.checkNet(context)){
					context.startService(serviceIntent);
				}else{
					context.stopService(serviceIntent);
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
