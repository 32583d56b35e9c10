/*
 * Holds static server settings that request code reads directly. get tries the "settings"
 * preferences, then reloads assets/settings.properties on every call, and load copies the server
 * address and SMS gateway into the static fields.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 服务器地址与接口配置. 地址来自应用的设置: assets/settings.properties, 同名的 "settings"
 * SharedPreferences 项优先.
 */
public class ServerConfig {

	/**
	 * One slot only, so serverIndex must stay 0; the entry is null until load runs.
	 */
	public static String[] serverUrls = new String[1];

	public static String[] testServerUrls = new String[0];

	public static int serverIndex = 0;

	public static String pathPrefix = "/woa";

	/** 上行短信的网关号码 */
	public static String smsGateway;

	/** 登录轮询时需要继续等待的返回码 */
	public static List<Integer> pollRetryCodes = Arrays.asList(-10801007);

	/** 可以重试的错误码 */
	public static int[] retryableCodes = { -10801001, -10801010 };

	/**
	 * 读取一项设置
	 */
	public static String get(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		if (prefs.contains(key)) {
			return prefs.getString(key, null);
		}
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open("settings.properties");
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error("ServerConfig", "settings", e);
		}
		// A missing file is logged and yields null, as does an absent key.
		return p.getProperty(key);
	}

	/**
	 * 从设置中读取服务器地址
	 */
	public static void load(Context context) {
		// Must run before any request, since every post reads this slot.
		serverUrls[serverIndex] = get(context, "woa.server");
		smsGateway = get(context, "woa.gateway");
	}
}
