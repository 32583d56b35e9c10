/*
 * Reads the SIM subscriber ID through TelephonyManager and the hardware serial from Build.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	/**
	 * SIM 卡标识(IMSI), 读不到时为空串
	 */
	public static String getSubscriberInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Requires READ_PHONE_STATE; a SecurityException, like a null ID, becomes the empty
			// string.
			String id = tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceSerial() {
		return Build.SERIAL;
	}
}
