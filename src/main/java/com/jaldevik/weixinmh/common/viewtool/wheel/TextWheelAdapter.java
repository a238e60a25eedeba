/*
 * String-list adapter for LWheelView; it passes no context.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

import java.util.Arrays;
import java.util.List;

/**
 * 文字滚轮适配器（LWheelView用）
 */
public class TextWheelAdapter extends ArrayWheelAdapter<String> {

	public TextWheelAdapter(String[] items) {
		// Arrays.asList is a fixed-size view of the array, so later changes to the array's entries
		// show on the wheel.
		this(Arrays.asList(items));
	}

	TextWheelAdapter(List<String> items) {
		super(null, items);
	}

	/** 第index项的文字，越界时为null */
	public String getItem(int index) {
		return getItemText(index);
	}
}
