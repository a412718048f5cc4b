package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times (epoch milliseconds) as the lists show them.
 */
public class DateUtil {

	public static String getFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String getFormatTimeExceptHourAndSecond(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Without the year for a time in the current year.
	 */
	public static String getFormatTimeByYear(long time) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(time);
		return new SimpleDateFormat(calendar.get(Calendar.YEAR) == year ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm")
				.format(new Date(time));
	}
}
