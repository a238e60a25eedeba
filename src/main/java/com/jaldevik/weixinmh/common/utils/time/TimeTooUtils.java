/*
 * Each startTime call queues one more delayed empty message on the given handler, so repeated
 * calls stack up. A null handler turns startTime into a no-op.
 */
package com.jaldevik.weixinmh.common.utils.time;

import android.os.Handler;

/**
 * 延时通知：startTime() 1 秒后向 handler 发送 what=1
 */
public class TimeTooUtils {

	private static final long DELAY = 1000;

	private Handler handler;

	public TimeTooUtils(Handler handler) {
		this.handler = handler;
	}

	public void startTime() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(1, DELAY);
		}
	}
}
