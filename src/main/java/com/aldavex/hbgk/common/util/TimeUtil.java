/*
 * Formats epoch milliseconds as date strings in the default time zone, making a new formatter on
 * each call.
 */
package com.aldavex.hbgk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

	// 毫秒 -> yyyy-MM-dd
	public static String getYMD(Long time) {
		// A null time gives an empty string.
		if (time == null)
			return "";
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	// 毫秒 -> yyyy-MM-dd HH:mm
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
