package com.nornetia.gameplus.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否联网
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	/**
	 * 是否通过 wifi 联网
	 */
	public static boolean checkWifi(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
