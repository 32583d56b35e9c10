/*
 * Checks four manifest permissions through checkCallingOrSelfPermission, which during an IPC call
 * also requires the caller to hold the permission; each returns true only for PERMISSION_GRANTED.
 */
package com.quararex.woa;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用已获得的权限
 */
public class PermissionUtil {

	private static boolean granted(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean canAccessInternet(Context context) {
		return granted(context, Manifest.permission.INTERNET);
	}

	/**
	 * Needed by TelephonyManager calls such as getSubscriberId.
	 */
	public static boolean canReadPhoneState(Context context) {
		return granted(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean canAccessNetworkState(Context context) {
		return granted(context, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	public static boolean canAccessWifiState(Context context) {
		return granted(context, Manifest.permission.ACCESS_WIFI_STATE);
	}
}
