/*
 * Adds to WheelView a list of change listeners, called in order each time the current item
 * changes, and a pixel text size that bypasses sp conversion when above 0. It keeps its own typed
 * reference to the adapter for getAdapter.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：TEXT_SIZE(像素)大于0时用作文字大小；当前项改变时通知OnWheelChangedListener
 */
public class LWheelView extends WheelView {

	/** 文字大小（像素），0表示默认 */
	public int TEXT_SIZE = 0;

	private TextWheelAdapter adapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public LWheelView(Context context) {
		super(context);
	}

	public LWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TextWheelAdapter adapter) {
		this.adapter = adapter;
		setViewAdapter(adapter);
	}

	public TextWheelAdapter getAdapter() {
		return adapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		// Listeners are never removed; adding the same one twice makes it fire twice per change.
		changingListeners.add(listener);
	}

	@Override
	protected float getTextSizePx() {
		return TEXT_SIZE > 0 ? TEXT_SIZE : super.getTextSizePx();
	}

	@Override
	protected void onItemChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
