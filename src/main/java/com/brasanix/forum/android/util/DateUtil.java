/*
 * Formats epoch-millisecond times with SimpleDateFormat in the default time zone and locale,
 * making a new formatter on every call.
 */
package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times (epoch milliseconds) as the lists show them.
 */
public class DateUtil {

	public static String getFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * The year shows only for times of another year than this one.
	 */
	public static String getFormatTimeByYear(long time) {
		// Compares the formatted years of the time and of now; for example, a time from December
		// of last year keeps its year.
		boolean thisYear = new SimpleDateFormat("yyyy").format(new Date(time))
				.equals(new SimpleDateFormat("yyyy").format(new Date()));
		return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String getFormatTimeExceptHourAndSecond(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
