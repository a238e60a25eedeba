/*
 * Formats and compares timestamps with SimpleDateFormat in the device's default time zone. Day
 * counting is delegated to TimeUtil. The methods that take strings swallow every parse error and
 * return a sentinel ("" or Integer.MAX_VALUE) instead of throwing.
 */
package com.jaldevik.weixinmh.common.utils.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换
 */
public class TimeTools {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** 毫秒时间 → "yyyy-MM-dd" */
	public static String unixToDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** 两个毫秒时间相差的自然天数 */
	public static int getDayCount(long startMillis, long endMillis) {
		return TimeUtil.getDayCount(startMillis, endMillis);
	}

	/**
	 * 日期文字（"yyyy-MM-dd"，或秒/毫秒时间戳）到 endMillis 相差的自然天数；无法解析时返回 Integer.MAX_VALUE
	 */
	public static int getDayCount(String date, long endMillis) {
		try {
			String text = date.trim();
			long start;
			if (text.matches("\\d+")) {
				start = Long.parseLong(text);
				// Digit strings of at most 10 characters are read as seconds: "86400" becomes
				// 86400000 ms. A 13-digit value is used as milliseconds unchanged.
				if (text.length() <= 10) {
					start *= 1000;
				}
			} else {
				start = new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
			}
			return TimeUtil.getDayCount(start, endMillis);
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/** 秒时间 → "MM月dd日 周X"；不是数字时返回 "" */
	public static String getMONTHWeek(String seconds) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK, whose first
			// entry is Sunday.
			return new SimpleDateFormat("MM月dd日").format(calendar.getTime()) + " "
					+ WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/** 秒时间 → "yyyy-MM-dd"；不是数字时返回 "" */
	public static String getYMHDataStr(String seconds) {
		try {
			return unixToDate(Long.parseLong(seconds.trim()) * 1000);
		} catch (Exception e) {
			return "";
		}
	}
}
