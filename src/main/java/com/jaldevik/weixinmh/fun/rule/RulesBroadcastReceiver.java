/*
 * Starts RuleService when a broadcast with action com.jaldevik.weixinmh.RulesBroadcastReceiver
 * arrives; any other action is ignored.
 */
package com.jaldevik.weixinmh.fun.rule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RulesBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jaldevik.weixinmh.RulesBroadcastReceiver".equals(intent.getAction())) {
			context.startService(new Intent(context, RuleService.class));
		}
	}
	
}
