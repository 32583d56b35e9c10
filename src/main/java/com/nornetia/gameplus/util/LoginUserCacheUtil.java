package com.nornetia.gameplus.util;

/**
 * 登录用户的缓存状态: 新手引导在一次登录后只打开一次, 登出时 clear() 复位
 */
public class LoginUserCacheUtil {

	private static boolean startGuide = true;

	/**
	 * 本次登录是否还要打开新手引导; 返回 true 后即视为已打开
	 */
	public static boolean isStartGuide() {
		boolean result = startGuide;
		startGuide = false;
		return result;
	}

	public static void clear() {
		startGuide = true;
	}
}
