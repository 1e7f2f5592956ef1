/*
 * Reads the current local time from Calendar and formats it as clock strings, Chinese date and
 * weekday labels, the current hour, or a greeting chosen by time of day. Every method takes a
 * fresh Calendar.getInstance(), so there is no shared state. The fields are zero-padded by hand
 * where a fixed width is wanted.
 */
package com.ll.yunjian.util;

import java.util.Calendar;

public class DateUtil {
	/**
	 * Builds HH:mm:ss, prefixing "0" to any field below 10; e.g. 9:05:07 becomes "09:05:07".
	 */
	public static String getTime() {
		String timeStr = "";
		Calendar now = Calendar.getInstance();
		String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
		if (now.get(Calendar.HOUR_OF_DAY) < 10)
			hour = "0" + hour;
		String minute = String.valueOf(now.get(Calendar.MINUTE));
		if (now.get(Calendar.MINUTE) < 10)
			minute = "0" + minute;
		String second = String.valueOf(now.get(Calendar.SECOND));
		if (now.get(Calendar.SECOND) < 10)
			second = "0" + second;
		timeStr = hour + ":" + minute + ":" + second;
		return timeStr;
	}

	/**
	 * Same padding as getTime, prefixed by year-month-day; e.g. "2024-03-05 09:05:07" in that
	 * shape.
	 */
	public static String getNowTime() {
		String timeStr = "";
		Calendar now = Calendar.getInstance();
		String year = String.valueOf(now.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so January is 0 and becomes "01" after the +1 and padding.
		String month = String.valueOf(now.get(Calendar.MONTH) + 1);
		if ((now.get(Calendar.MONTH) + 1) < 10)
			month = "0" + month;
		String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
		if (now.get(Calendar.DAY_OF_MONTH) < 10)
			day = "0" + day;
		String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
		if (now.get(Calendar.HOUR_OF_DAY) < 10)
			hour = "0" + hour;
		String minute = String.valueOf(now.get(Calendar.MINUTE));
		if (now.get(Calendar.MINUTE) < 10)
			minute = "0" + minute;
		String second = String.valueOf(now.get(Calendar.SECOND));
		if (now.get(Calendar.SECOND) < 10)
			second = "0" + second;
		timeStr = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;

		return timeStr;
	}

	/**
	 * Month and day are not padded, giving e.g. "3月5日 星期四".
	 */
	public static String getDateAndWeek() {
		String dateStr = "";
		String weekStr = "";
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1; // 获得当前月份 起始月份是0
		int day = now.get(Calendar.DATE); // 获取天(日期)

		int week = now.get(Calendar.DAY_OF_WEEK); // 获取星期几 1是星期日

		switch (week) {
			case 1:
				weekStr = "星期日";
				break;
			case 2:
				weekStr = "星期一";
				break;
			case 3:
				weekStr = "星期二";
				break;
			case 4:
				weekStr = "星期三";
				break;
			case 5:
				weekStr = "星期四";
				break;
			case 6:
				weekStr = "星期五";
				break;
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the default branch covers Saturday.
			default:
				weekStr = "星期六";
				break;
		}

		dateStr = month + "月" + day + "日" + " " + weekStr;

		return dateStr;
	}

	/**
	 * Only hour and minute are padded, and the hour stays on the 24-hour clock even though the
	 * AM/PM marker precedes it; at 14:05 the text ends in "下午14:05".
	 */
	public static String getDateDetail() {
		String dateStr = "";
		String weekStr = "";
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1; // 获得当前月份 起始月份是0
		int day = now.get(Calendar.DATE); // 获取天(日期)
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);

		int week = now.get(Calendar.DAY_OF_WEEK); // 获取星期几 1是星期日
		int dayOrNight = now.get(Calendar.AM_PM);
		String daynight = "上午";
		// AM_PM is 0 for times before noon and 1 from noon on.
		if (dayOrNight == 0) {
			daynight = "上午";
		} else {
			daynight = "下午";
		}
		switch (week) {
			case 1:
				weekStr = "星期日";
				break;
			case 2:
				weekStr = "星期一";
				break;
			case 3:
				weekStr = "星期二";
				break;
			case 4:
				weekStr = "星期三";
				break;
			case 5:
				weekStr = "星期四";
				break;
			case 6:
				weekStr = "星期五";
				break;
			default:
				weekStr = "星期六";
				break;
		}
		String hourf = String.valueOf(hour);
		if (hour < 10)
			hourf = "0" + hourf;
		String minutef = String.valueOf(minute);
		if (minute < 10)
			minutef = "0" + minutef;
		dateStr = year + "年" + month + "月" + day + "日" + " " + weekStr + " " + daynight + hourf + ":" + minutef;

		return dateStr;
	}

	public static int getCurHour() {
		int hour = 0;
		Calendar now = Calendar.getInstance();
		hour = now.get(Calendar.HOUR_OF_DAY);
		return hour;
	}

	/**
	 * Boundaries fall on half hours: 00:30–05:59, 06:00–08:29, 08:30–11:29, 11:30–12:59,
	 * 13:00–17:59 and 18:00–22:59 each get their own greeting, and the rest (23:00–00:29) falls to
	 * the final branch.
	 */
	public static String getTimeText() {
		String timestr = "";
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		if ((hour == 0 && minute >= 30) || (hour >= 1 && hour < 6)) {
			timestr = "凌晨好!";
		} else if ((hour >= 6 && hour < 8) || (hour == 8 && minute < 30)) {
			timestr = "早上好!";
		} else if ((hour == 8 && minute >= 30) || (hour >= 9 && hour < 11)
				|| (hour == 11 && minute < 30)) {
			timestr = "上午好!";
		} else if ((hour == 11 && minute >= 30) || (12 == hour)) {
			timestr = "中午好!";
		} else if (hour >= 13 && hour < 18) {
			timestr = "下午好!";
		} else if (hour >= 18 && hour < 23) {
			timestr = "晚上好!";
		} else {
			timestr = "深夜好!";
		}
		return timestr;
	}

	/**
	 * Steps back one hour, wrapping 1 to 24; so 5 gives 4 and 1 gives 24, while every other input,
	 * 0 included, is just decremented.
	 */
	public static int getHourBefore(int hour) {
		int hourBefore=0;
		if (hour==1)
			hourBefore=24;
		else {
			hourBefore = hour - 1;
		}
		return hourBefore;
	}
}
