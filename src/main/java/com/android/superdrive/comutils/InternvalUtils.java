/*
 * Turns timestamps into display text for posts, comments, messages and group-buy countdowns. Every
 * method formats with a new SimpleDateFormat in the default locale and time zone, so no formatter
 * is shared. Numeric strings are parsed with Long.parseLong, which throws NumberFormatException on
 * anything that is not a number.
 */
package com.android.superdrive.comutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 动态、评论、消息的时间文字
 */
public class InternvalUtils {
	private static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** 秒或毫秒时间戳转毫秒 */
	private static long toMillis(String time) {
		long t = Long.parseLong(time.trim());
		// Strings of 10 digits or fewer are read as seconds. For example, "1500000000" is
		// multiplied by 1000, while a 13-digit value is used as is.
		return time.trim().length() <= 10 ? t * 1000 : t;
	}

	/** 刚刚 / x分钟前 / x小时前 / x天前 / 日期 */
	public static String getStandardDate(String time) {
		long millis = toMillis(time);
		long diff = System.currentTimeMillis() - millis;
		long minute = 60 * 1000, hour = 60 * minute, day = 24 * hour;
		// A future time gives a negative difference and shows as "刚刚". 90 minutes gives 5400000 /
		// 3600000 = 1, shown as "1小时前". 30 days or more shows the date.
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return format(millis, "yyyy-MM-dd");
	}

	/** 今天显示时分，否则显示月日时分 */
	public static String getCurrentTime(long millis) {
		// Compares calendar days as formatted text, so times just before and after midnight count
		// as different days.
		if (format(millis, "yyyy-MM-dd").equals(format(System.currentTimeMillis(), "yyyy-MM-dd"))) {
			return format(millis, "HH:mm");
		}
		return format(millis, "MM-dd HH:mm");
	}

	/** 今年的时间用 pattern，往年的用 patternWithYear */
	public static String shopConverTime(String millis, String pattern, String patternWithYear) {
		long t = Long.parseLong(millis);
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(t);
		// Compares calendar years only, not distance: a time from last December uses
		// patternWithYear.
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format(t, pattern);
		}
		return format(t, patternWithYear);
	}

	public static String str2Date(long millis) {
		return format(millis, "yyyy-MM-dd");
	}

	public static Date stringToDate(String millis) {
		return new Date(Long.parseLong(millis));
	}

	/** 距结束(秒)还剩的 时:分:秒，已结束为 0:0:0 */
	public static String groupShopstr2DateRest(String endTime) {
		// endTime is in seconds. A rest of 3725000 ms gives "1:2:5", with no zero padding.
		long rest = Long.parseLong(endTime) * 1000 - System.currentTimeMillis();
		if (rest <= 0) {
			return "0:0:0";
		}
		return rest / 3600000 + ":" + rest % 3600000 / 60000 + ":" + rest % 60000 / 1000;
	}
}
