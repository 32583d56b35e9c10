/*
 * Wraps LocationManager to read a last known position, test whether a location provider is on, and
 * open the system location settings.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class LBSUtil {

	/**
	 * 最近一次的位置, 先 GPS 后网络; 都没有时为 null
	 */
	public static Location getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Needs a location permission, otherwise this throws SecurityException to the caller.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	/**
	 * GPS 或网络定位打开其一即可
	 */
	public static boolean isEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 打开系统的定位设置
	 */
	public static void openLocationSetting(Activity act, int requestCode) {
		// The settings screen's return arrives in the activity's onActivityResult with this
		// requestCode.
		act.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
	}
}
