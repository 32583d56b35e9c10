/*
 * Builds a string map of the user ID, the active network's type number and name, longitude and
 * latitude from LBSUtil, and the device model. A missing network or location gives "-1" or an
 * empty string instead of a missing key, so every call returns the same six keys.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.nornetia.gameplus.GamePlus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录统计的数据: 用户, 网络类型 (type 为数字, 无网络时 -1), 经纬度 (x 经度, y 纬度), 机型
 */
public class DataCount {

	public static Map<String, String> getData(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", GamePlus.getUserId());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getType returns the ConnectivityManager constants, such as 0 for mobile and 1 for Wi-Fi.
		map.put("type", info == null ? "-1" : String.valueOf(info.getType()));
		map.put("netdesc", info == null ? "" : info.getTypeName());

		Location location = LBSUtil.getLocation(context);
		// Longitude goes under x and latitude under y.
		map.put("x", location == null ? "" : String.valueOf(location.getLongitude()));
		map.put("y", location == null ? "" : String.valueOf(location.getLatitude()));

		map.put("model", Build.MODEL);
		return map;
	}
}
