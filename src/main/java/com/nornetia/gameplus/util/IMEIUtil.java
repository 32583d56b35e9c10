/*
 * Reads the device ID through TelephonyManager.getDeviceId; a null result, a SecurityException
 * from a missing permission or any other exception all yield an empty string.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IMEIUtil {

	/**
	 * 手机的 IMEI; 没有或读取失败时为 ""
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
