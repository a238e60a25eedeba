/*
 * Supplies a wheel with a range of formatted integers.
 */
package com.jaldevik.weixinmh.common.viewtool.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮适配器：min到max，按format格式化（如"%02d"），第index项的值为min+index
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context, numbers(min, max, format));
	}

	static List<String> numbers(int min, int max, String format) {
		List<String> list = new ArrayList<String>();
		// Gives max - min + 1 strings, e.g. 1 to 12 with "%02d" gives "01" to "12"; a null format
		// uses Integer.toString, and min > max gives an empty list.
		for (int i = min; i <= max; i++) {
			list.add(format != null ? String.format(format, i) : Integer.toString(i));
		}
		return list;
	}
}
