/*
 * Gives the app's fixed channel code and reads versionName from the package manager for the app's
 * own package.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class ManifestUtil {

	/* 渠道号: 本应用只有一个默认渠道 ("A002" 是机锋市场) */
	private static final String MARKET_CODE = "A000";

	public static String getMarketCode() {
		return MARKET_CODE;
	}

	/**
	 * 应用的 versionName; 读不到时为 null
	 */
	public static String getVersion(Context context) {
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return null;
		}
	}
}
