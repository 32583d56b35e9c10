package com.quararex.woa;

import android.content.Context;

/**
 * 登录会话状态
 */
public class LoginSession {

	private static boolean loggedIn;

	public static void reset() {
		loggedIn = false;
	}

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	/**
	 * 本机号码缓存, 只在 SIM 卡未更换时有效
	 * 
	 * @return 缓存所属的 SIM 卡标识, 没有时为 null
	 */
	public static Object getDeviceCache(Context context) {
		String device = AccountStore.prefs(context).getString("device", null);
		if (device == null || !device.equals(DeviceInfo.getSubscriberInfo(context))) {
			return null;
		}
		return device;
	}
}
