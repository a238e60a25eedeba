/*
 * Static helpers for an Android app that turn Unix timestamps and date strings into display text,
 * compare a timestamp with the device clock, and read calendar facts about today. Each call builds
 * its own SimpleDateFormat in the default time zone, so results follow the device zone. Units are
 * mixed: most string timestamps are seconds and are multiplied by 1000, while over1Day(long),
 * lastTwoTime, getOneTime, getGapCount and getDayCount take milliseconds. getSendTiem uses
 * getDayCount for its calendar-day gap, the week helpers reparse getCurrentDay to get today's
 * midnight, and getEndSecondTime stores its formatter and output in the static fields formatter
 * and hms.
 */
package com.jaldevik.weixinmh.common.utils.time;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * A fixed 86,400,000 ms span, so every check built on it measures elapsed 24-hour blocks
	 * rather than calendar days.
	 */
	private static long oneDay = 24L * 3600L * 1000L;
	private static long oneminute = 60L * 1000L;

	/**
	 * 判断时间(秒),大于3天
	 *
	 * @param time
	 * @return true-大于3天
	 */
	public static boolean overThreeDay(String time) {
		boolean result = false;
		try {
			// Seconds become milliseconds here; a null or non-numeric string throws
			// NumberFormatException, which is caught below and leaves the result false.
			long start = Long.parseLong(time) * 1000;
			long now = System.currentTimeMillis();
			// The comparison is strict, so exactly 259,200,000 ms ago returns false and one
			// millisecond more returns true.
			if (now - start > oneDay * 3) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断时间,大于1天
	 *
	 * @return true-大于1天 false:1天以内(包括1天)
	 */
	public static boolean over1Day(String time) {
		boolean result = false;
		try {
			long start = Long.parseLong(time) * 1000;
			long now = System.currentTimeMillis();
			long limit = 1 * oneDay;
			// Strict comparison, so exactly 24 hours ago still counts as within one day.
			if (now - start > limit) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断时间,大于1天
	 *
	 * @return true-大于1天 false:1天以内(包括1天)
	 */
	public static boolean over1Day(long startTime) {
		boolean result = false;
		try {
			long now = System.currentTimeMillis();
			long limit = 1 * oneDay;
			// Unlike the String overload, startTime is already in milliseconds and is not scaled.
			if (now - startTime > limit) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// true when the given yyyyMMddHH time is not before the current hour
	public static boolean overOneDay(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		// Formatting now and parsing it back drops minutes and seconds, so the comparison is
		// against the start of the current hour and any time inside this hour gives true.
		String currentTime = sdf.format(new Date());
		boolean result = false;
		try {
			Date date1 = sdf.parse(time);
			Date date2 = sdf.parse(currentTime);

			if ((date1.getTime() - date2.getTime()) >= 0) {
				result = true;
			}

		} catch (ParseException e) {
			// An unparseable time leaves the result false.
			e.printStackTrace();
		}
		return result;
	}

	// true when the given second timestamp is less than 2 days ago
	public static boolean overTwoDay(String lastChatTime) {
		try {
			long start = Long.parseLong(lastChatTime) * 1000;
			long now = System.currentTimeMillis();
			long limit = 2 * oneDay;
			// A timestamp in the future gives a negative difference and also returns true.
			if (now - start < limit) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String overTwoDayTime(long DayTime) {
		try {

			// DayTime is in milliseconds and the result is seconds; for example 1,000,000,000,000
			// gives "999827200".
			String currentTime = String.valueOf((DayTime - 2 * oneDay) / 1000);
			return currentTime;
		} catch (Exception e) {
			return null;
		}
	}

	public static long getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH");
		// The format-then-parse round trip truncates to the start of the current hour, so at
		// 10:37:15 this returns the seconds for 10:00:00; if parsing fails, date1 keeps the
		// untruncated current time.
		String currentTime = sdf.format(new Date());
		Date date1 = new Date();
		try {
			date1 = sdf.parse(currentTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1.getTime() / 1000;
	}

	public static long getTime1() {
		long dateOne = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String currentTime = sdf.format(new Date());
		Date date1 = new Date();
		try {
			// The round trip only drops milliseconds; adding 60 gives the current time in seconds
			// plus one minute, and 0 is returned if parsing fails.
			date1 = sdf.parse(currentTime);
			dateOne = date1.getTime() / 1000 + 60L;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateOne;
	}

	/**
	 * getStandardDate:将时间戳转化为文本(如：1分钟前等). <br/>
	 *
	 * @param timestamp
	 * @return
	 */
	public static String getStandardDate(String timestamp) {
		// Each unit is rounded up, so a unit is shown only once more than one whole unit has
		// passed. For example, 90 s elapsed gives second=90, minute=2, hour=1 and day=1, which
		// prints "2分钟前".
		StringBuffer sb = new StringBuffer();
		if (timestamp != null && timestamp.length() > 0) {
			// Non-numeric input is not caught here, so NumberFormatException reaches the caller;
			// null or empty input returns "".
			long t = Long.parseLong(timestamp);

			long time = System.currentTimeMillis() - (t * 1000);

			long second = (long) Math.ceil(time / 1000.0);// 秒前

			long minute = (long) Math.ceil(time / 60.0 / 1000.0);// 分钟前

			long hour = (long) Math.ceil(time / 60.0 / 60.0 / 1000.0);// 小时

			long day = (long) Math.ceil(time / 24.0 / 60.0 / 60.0 / 1000.0);// 天前

			if (day - 1 > 0) {
				sb.append(day + "天");
			} else if (hour - 1 > 0) {
				// With day equal to 1 the span is at most 24 hours, so hour reaches 24 only for
				// spans over 23 hours, which print as "1天".
				if (hour >= 24) {
					sb.append("1天");
				} else {
					sb.append(hour + "小时");
				}
			} else if (minute - 1 > 0) {
				// minute is 60 only for spans just over 59 minutes up to one hour, which print as
				// "1小时" instead of "60分钟".
				if (minute == 60) {
					sb.append("1小时");
				} else {
					sb.append(minute + "分钟");
				}
			} else if (second - 1 > 0) {
				// second is 60 only for spans just over 59 seconds up to one minute.
				if (second == 60) {
					sb.append("1分钟");
				} else {
					sb.append(second + "秒");
				}
			} else {
				// Reached for spans of one second or less, including timestamps in the future.
				sb.append("刚刚");
			}
			if (!sb.toString().equals("刚刚")) {
				sb.append("前");
			}
		}
		return sb.toString();
	}

	// 将秒级时间戳转化为发送时间文本
	public static String getSendTiem(String timestamp) {
		StringBuffer sb = new StringBuffer();

		if (timestamp != null && timestamp.length() > 0) {
			long t = Long.parseLong(timestamp) * 1000;
			long now = System.currentTimeMillis();
			// getDayCount compares local dates, so 23:50 yesterday against 00:10 today gives 1
			// even though only twenty minutes passed.
			int DAY = getDayCount(t, now);
			long time = now - (t);

			long second = (long) Math.ceil(time / 1000.0);

			// Minutes are truncated here, unlike seconds. Any span from 60 s up to the end of the
			// same day shows the clock time. A shorter span shows seconds with no "前".
			long minute = (long) (time / 60.0 / 1000.0);// 分钟前

			// Beyond 30 calendar days the year is added; from 1 to 30 days the month and day are
			// shown with the clock time.
			if (DAY > 30) {

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
				long ts = Long.valueOf(timestamp);
				String res = formatter.format(new Date(ts * 1000));
				sb.append(res);
			} else if (DAY > 0) {

				SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH时mm分");
				long ts = Long.valueOf(timestamp);
				String res = formatter.format(new Date(ts * 1000));
				sb.append(res);
			} else if (minute > 0) {
				SimpleDateFormat formatter = new SimpleDateFormat("HH时mm分");
				long ts = Long.valueOf(timestamp);
				String res = formatter.format(new Date(ts * 1000));
				sb.append(res);
			} else if (second > 0) {
				sb.append(second + "秒");
			} else {
				// Reached when the timestamp is at or after now, including a timestamp on a later
				// date, where DAY is negative.
				sb.append("刚刚");
			}

		}
		return sb.toString();
	}

	public static String getEndSecondTime(long startMills, long endMills) {
		String result = "";
		if (startMills > 0 && endMills > 0) {
			long span = endMills - startMills;
			// Spans of 60,000 ms or more use "mm:ss" and shorter ones use "ss" alone. In a zone with a
			// whole-hour offset, 75,000 ms gives "01:15". Returns "" unless both bounds are
			// positive.
			if (span >= 60 * 1000) {
				formatter = new SimpleDateFormat("mm:ss");
				// The span is formatted as an instant after the epoch, so only its minute and
				// second fields appear; in a whole-hour zone 3,675,000 ms also gives "01:15".
				hms = formatter.format(span);
				result = hms;
			} else {
				// Under a minute only seconds are shown, so 5,000 ms gives "05".
				formatter = new SimpleDateFormat("ss");
				hms = formatter.format(span);
				result = hms;
			}

		}
		return result;
	}

	/**
	 * Overwritten on every getEndSecondTime call that has positive bounds; the fields hold the
	 * last formatter and output.
	 */
	private static SimpleDateFormat formatter;
	private static String hms;


	public static String getCurrentDay() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = df.format(new Date());
		return currentTime;
	}

	public static int getCurrentHourTime() {
		int time = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("HH");
			String currentTime = df.format(new Date());
			// "HH" yields 0 to 23, and 0 is also returned if parsing fails.
			time = Integer.parseInt(currentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getYesterdayDate() {
		String currentTime = null;
		try {
			// Subtracts a fixed 24 hours from now and formats the result in the default zone.
			Date d = new Date(System.currentTimeMillis() - oneDay);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			currentTime = df.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}

	public static String getYesterdayDay() {
		String currentTime = null;
		try {
			Date d = new Date(System.currentTimeMillis() - oneDay);
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			currentTime = df.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}

	public static String getYesterdayDay(String format) {
		String currentTime = null;
		try {
			Date d = new Date(System.currentTimeMillis() - oneDay);
			// The pattern comes from the caller; an invalid pattern throws
			// IllegalArgumentException, which is caught, so null is returned.
			SimpleDateFormat df = new SimpleDateFormat(format);
			currentTime = df.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}
	/**
	 * 获取两天前此时的时间戳(秒)
	 */
	public static String getYesterDayCurrentTime() {
		try {
			String currentTime = String.valueOf(((System.currentTimeMillis() - 2 * oneDay)) / 1000);
			return currentTime;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getCurrentHour() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
		String currentTime = df.format(new Date());
		return currentTime;

	}

	public static String getCurrentDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String currentTime = df.format(new Date());
		return currentTime;
	}

	public static String getCurrentYear() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		String currentTime = df.format(new Date());
		return currentTime;
	}

	public static int getCurrentWeek() {
		int time = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Reparsing today's date string gives local midnight of today.
			Date date = df.parse(getCurrentDay());
			Calendar cal = Calendar.getInstance();
			// The first day of the week must be set before the field is read, so WEEK_OF_YEAR
			// counts weeks that start on Monday.
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.setTime(date);
			time = cal.get(Calendar.WEEK_OF_YEAR);// 获取本年第几周
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static int getCurrentToNextWeekDays() {
		int time = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date = df.parse(getCurrentDay());
			Calendar cal = Calendar.getInstance();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.setTime(date);
			// Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives Monday
			// 1 to Saturday 6 and Sunday is remapped from 0 to 7.
			int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (day == 0) {
				day = 7;
			}
			// Counts today through Sunday, so Monday gives 7 and Sunday gives 1; 0 means parsing
			// failed.
			time = 7 - day + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static int getCurrentWeekDay() {
		int time = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date = df.parse(getCurrentDay());
			Calendar cal = Calendar.getInstance();
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.setTime(date);
			// Same mapping as getCurrentToNextWeekDays: 1 is Monday, 7 is Sunday, and 0 means
			// failure.
			time = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (time == 0) {
				time = 7;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	@SuppressLint("UseValueOf")
	public static String getEndDay(int afterDay) {
		String timeString = "";
		// Zero or negative afterDay returns ""; otherwise the date afterDay days before now is
		// returned.
		if (afterDay > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Long time = new Long(1000 * 60 * 60 * 24);
			// afterDay times the unboxed Long is computed in long arithmetic, so large day counts
			// do not overflow int.
			timeString = sdf.format(System.currentTimeMillis() - new Long(afterDay * time));
		}
		return timeString;
	}

	@SuppressLint("UseValueOf")
	public static String getOldDay(int afterDay) {
		String timeString = "";
		Long time = new Long(1000 * 60 * 60 * 24);
		// Returns seconds for afterDay 24-hour days before now; a negative afterDay gives a time
		// in the future and 0 gives now.
		timeString = (System.currentTimeMillis() - new Long(afterDay * time)) / 1000 + "";
		return timeString;
	}

	/**
	 *
	 * getGapCount:计算时间间隔. <br/>
	 *
	 * @param startTime
	 *            开始时间戳
	 * @param endTime
	 *            结束时间戳
	 * @return
	 */
	public static int getGapCount(long startTime, long endTime) {
		int days = 0;
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd  HH");  //设置时间显示格式
		Date date1 = null;
		try {
			// Start and end are milliseconds; the round trip keeps only date and hour, and the
			// calendar fields below then clear the hour as well.
			date1 = formato.parse(formato.format(startTime));
			Date date2 = formato.parse(formato.format(endTime));
			Calendar fromCalendar = Calendar.getInstance();
			fromCalendar.setTime(date1);
			fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			fromCalendar.set(Calendar.MILLISECOND, 0);

			Calendar toCalendar = Calendar.getInstance();
			toCalendar.setTime(date2);
			toCalendar.set(Calendar.HOUR_OF_DAY, 0);
			toCalendar.set(Calendar.MINUTE, 0);
			toCalendar.set(Calendar.SECOND, 0);
			toCalendar.set(Calendar.MILLISECOND, 0);

			// The difference between the two local midnights is divided and truncated, so 23:00 on
			// one day to 01:00 the next gives 1, and an end before the start gives a negative
			// count.
			days = (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));// 1000*60*60*24是一天的毫秒数。

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	public static int getDayCount(long startTime, long endTime) {
		int days = 0;
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");  //设置时间显示格式
		Date date1 = null;
		try {
			// The date-only pattern already drops the time of day, so the later field clearing
			// leaves these values as they are; the result is the number of local midnights between
			// the two millisecond timestamps.
			date1 = formato.parse(formato.format(startTime));
			Date date2 = formato.parse(formato.format(endTime));
			Calendar fromCalendar = Calendar.getInstance();
			fromCalendar.setTime(date1);
			fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			fromCalendar.set(Calendar.MILLISECOND, 0);

			Calendar toCalendar = Calendar.getInstance();
			toCalendar.setTime(date2);
			toCalendar.set(Calendar.HOUR_OF_DAY, 0);
			toCalendar.set(Calendar.MINUTE, 0);
			toCalendar.set(Calendar.SECOND, 0);
			toCalendar.set(Calendar.MILLISECOND, 0);

			days = (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));// 1000*60*60*24是一天的毫秒数。

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}
	//转化日期
	public static String getSecondToDate(String time) {
		String reult = "";
		// Null, empty and the literal string "null" return ""; any other non-numeric text throws
		// NumberFormatException to the caller.
		if (time != null && !time.equals("") && time.length() > 0 && !"null".equals(time)) {
			long ts = Long.parseLong(time) * 1000;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			reult = formatter.format(ts);
		}
		return reult;
	}
	public static String getSecondToDateHHSS(String time) {
		String reuslt = "";
		if (time != null && !time.equals("") && !time.equals("null")) {

			long ts = Long.parseLong(time);
			// Produces month, day, hour and minute, for example "03-07 14:05".
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
			reuslt = formatter.format(new Date(ts * 1000));
		}
		return reuslt;
	}
	public static String getMHSData(String time) {
		String reuslt = "";
		if (time != null && !time.equals("") && !time.equals("null")) {

			long ts = Long.parseLong(time);
			// Produces the clock time with seconds only, for example "14:05:09".
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			reuslt = formatter.format(new Date(ts * 1000));
		}
		return reuslt;
	}
	public static String getYMHSData(String time) {
		String reuslt = "";
		if (time != null && !time.equals("") && !time.equals("null")) {

			long ts = Long.parseLong(time);
			// Produces the full date with hours and minutes, for example "2024-03-07 14:05".
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			reuslt = formatter.format(new Date(ts * 1000));
		}
		return reuslt;
	}
	public static String getYMHData(String time) {
		String reuslt = "";
		if (time != null && !time.equals("") && !time.equals("null")) {

			long ts = Long.parseLong(time);
			// Same output as getSecondToDateHHSS.
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
			reuslt = formatter.format(new Date(ts * 1000));
		}
		return reuslt;
	}

	/**
	 * 判断时间是否在2h之前
	 *
	 * @return true-在2h之前 false:在2h之内(包括2h)
	 */
	public static boolean lastTwoTime(String time) {
		try {
			// This time is read as milliseconds, unlike the second-based helpers, and the limit is
			// 7,200,000 ms compared strictly.
			long start = Long.parseLong(time);
			long now = 0;

			now = System.currentTimeMillis();

			long limit = 2 * 3600 * 1000;
			if (now - start > limit) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static long getDataTime(String data) {
		long time = 0;
		// The Chinese locale fixes the parsing locale but the zone stays the device default; the
		// result is milliseconds, or 0 if parsing fails.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Date dt = null;
		try {
			dt = format.parse(data);
			time = dt.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getSpecifiedDayAfter() {
		Calendar c = Calendar.getInstance();

		Date date = null;
		try {
			String nowDate = getCurrentDay();
			// The four-digit year from getCurrentDay has more than two digits, so the "yy" pattern
			// reads it literally.
			date = new SimpleDateFormat("yy-MM-dd").parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// Calendar is lenient by default, so setting day plus one on the last day of a month rolls
		// over, for example the 31st of January to "…-02-01".
		c.set(Calendar.DATE, day + 1);
		SimpleDateFormat df_d = new SimpleDateFormat("yyyy-MM-dd");
		String dayAfter = df_d.format(c.getTime());
		return dayAfter;
	}

	/**
	 * 判断时间,大于一小时
	 * 
	 * @param inTime
	 * @return true:> 1小时 false:1小时以内
	 */
	public static boolean getOneTime(String inTime) {
		// inTime is milliseconds; a non-numeric value throws NumberFormatException to the caller,
		// and only more than 3,600,000 ms ago returns true.
		long time = Long.parseLong(inTime);
		long currentTime = System.currentTimeMillis();
		if (currentTime - time > 60 * 60 * 1000) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * getDayofWeek:(得到本周的哪一天(如星期一,星期二)). <br/>
	 *
	 */
	public static int getDayofWeek(String dataInit) {
		// -1 is also returned when parsing fails.
		if (TextUtils.isEmpty(dataInit)) {
			return -1;
		}
		int week = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		try {
			Date date = sdf.parse(dataInit);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Returns the Calendar constant directly, with 1 for Sunday through 7 for Saturday,
			// unlike the Monday-first numbering of getCurrentWeekDay.
			week = c.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return week;
	}

	public static String date2TimeStamp(String date_str) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Returns local midnight of the given yyyyMMdd date in seconds; in a UTC zone
			// "19700102" gives "86400", and a parse failure gives "".
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
