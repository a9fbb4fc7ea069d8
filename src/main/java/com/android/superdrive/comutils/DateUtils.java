/*
 * Formats a millisecond duration as countdown text, formats a timestamp as year-month-day
 * hour:minute in the default locale, and rewrites a date string from one pattern to another.
 */
package com.android.superdrive.comutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文字
 */
public class DateUtils {
	/** 倒计时文字：X天X小时X分X秒 */
	public static StringBuilder formatDuring(long millis) {
		long days = millis / (1000 * 60 * 60 * 24);
		long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (millis % (1000 * 60)) / 1000;
		StringBuilder sb = new StringBuilder();
		// Days appear only when positive, while hours, minutes and seconds are always shown;
		// 90061000 ms gives 1天1小时1分1秒.
		if (days > 0) {
			sb.append(days).append("天");
		}
		return sb.append(hours).append("小时").append(minutes).append("分").append(seconds).append("秒");
	}

	public static String getFormatedDateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/** 把 fromPattern 格式的日期改写成 toPattern 格式 */
	public static String parseDateStr(String date, String toPattern, String fromPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
			return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
		} catch (ParseException e) {
			// An unparseable date comes back unchanged; toPattern comes before fromPattern in the
			// arguments.
			return date;
		}
	}
}
