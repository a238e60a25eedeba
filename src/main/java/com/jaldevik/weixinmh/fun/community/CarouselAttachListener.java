package com.jaldevik.weixinmh.fun.community;

import android.os.Handler;
import android.view.View;

/**
 * Runs a banner carousel's timer only while its view is attached to a window: detached, the timer
 * stops; attached again, the next page comes one period later.
 */
public class CarouselAttachListener implements View.OnAttachStateChangeListener {

	private final Handler handler;
	private final Runnable loopPlay;
	private final long period;

	public CarouselAttachListener(Handler handler, Runnable loopPlay, long period) {
		this.handler = handler;
		this.loopPlay = loopPlay;
		this.period = period;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		handler.removeCallbacks(loopPlay);
		handler.postDelayed(loopPlay, period);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		handler.removeCallbacks(loopPlay);
	}
}
