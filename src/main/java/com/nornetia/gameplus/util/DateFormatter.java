/*
 * Rewrites a server timestamp into a shorter month-day-time form, returning the input unchanged
 * when it does not parse.
 */
package com.nornetia.gameplus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {

	/**
	 * 服务器时间 "yyyy-MM-dd HH:mm:ss" 转为 "MM-dd HH:mm"; 不是这个格式时原样返回
	 */
	public static String format(String dtime) {
		try {
			// Both formats are created on each call, because SimpleDateFormat holds mutable state
			// and a shared instance could not be used from several threads at once.
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			SimpleDateFormat out = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
			// parse reads from the start of the string, so trailing text after a valid timestamp
			// is ignored.
			return out.format(in.parse(dtime));
		} catch (ParseException e) {
			return dtime;
		}
	}
}
