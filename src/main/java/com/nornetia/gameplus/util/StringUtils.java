package com.nornetia.gameplus.util;

public class StringUtils {

	/**
	 * null, 空串或页面传来的 "null" 都算没有值
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}
}
