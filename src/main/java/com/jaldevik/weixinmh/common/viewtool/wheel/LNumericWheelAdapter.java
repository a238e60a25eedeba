/*
 * Builds a plain integer list, min to max inclusive, with no format; it is empty when min exceeds
 * max.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

/**
 * 数字滚轮适配器（LWheelView用）：min到max，第index项的值为min+index
 */
public class LNumericWheelAdapter extends TextWheelAdapter {

	public LNumericWheelAdapter(int min, int max) {
		super(NumericWheelAdapter.numbers(min, max, null));
	}
}
