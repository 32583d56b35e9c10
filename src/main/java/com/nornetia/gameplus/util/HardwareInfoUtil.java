/*
 * Reports the device model, OS release, SDK level and screen size as strings, and guesses whether
 * the code runs on an emulator.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class HardwareInfoUtil {

	/**
	 * 机型, 系统版本, SDK 版本与屏幕分辨率 (宽x高)
	 */
	public static HashMap<String, String> getHardwareInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone_model", Build.MODEL);
		map.put("phone_os_version", Build.VERSION.RELEASE);
		map.put("phone_sdk_version", String.valueOf(Build.VERSION.SDK_INT));
		// Width comes first, as in "720x1280", in the display's current orientation.
		map.put("phone_resolution", dm.widthPixels + "x" + dm.heightPixels);
		return map;
	}

	/**
	 * 模拟器的指纹以 generic 开头, 机型带 sdk
	 */
	public static boolean isEmulator(Context context) {
		// Either test alone is enough to return true.
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("sdk");
	}
}
