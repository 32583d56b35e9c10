/*
 * Keeps login state in one private SharedPreferences file, "woa_account", which prefs also hands
 * to AppAuth, GuidStore and LoginSession. Every write uses commit, so the value is on disk when
 * the call returns. A credential is the pair credKey and ticket, and a number moves from "mobile"
 * to "localMobile" only through commitMobile, which stamps it with the current SIM's subscriber
 * ID.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号相关的本地存储
 */
public class AccountStore {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("woa_account", Context.MODE_PRIVATE);
	}

	public static void setAppId(Context context, String appId) {
		prefs(context).edit().putString("appId", appId).commit();
	}

	public static String getAppId(Context context) {
		return prefs(context).getString("appId", null);
	}

	/**
	 * 登录成功: 缓存凭证, 供下次自动登录
	 */
	public static void saveCredential(Context context, String key, String token) {
		prefs(context).edit().putString("credKey", key).putString("ticket", token).commit();
	}

	public static CachedCredential getCachedCredential(Context context) {
		SharedPreferences p = prefs(context);
		String key = p.getString("credKey", null);
		// The presence of credKey alone decides; the token may still be null if only credKey was
		// stored.
		return key == null ? null : new CachedCredential(key, p.getString("ticket", null));
	}

	public static void clearCachedCredential(Context context) {
		// Only credKey goes, so getCachedCredential turns null while getCachedToken still returns
		// the ticket.
		prefs(context).edit().remove("credKey").commit();
	}

	public static String getCachedToken(Context context) {
		return prefs(context).getString("ticket", null);
	}

	public static String getCachedAccount(Context context) {
		return getLocalMobile(context);
	}

	public static void saveMobile(Context context, String mobile) {
		prefs(context).edit().putString("mobile", mobile).commit();
	}

	public static String getMobile(Context context) {
		return prefs(context).getString("mobile", null);
	}

	/**
	 * 确认号码属于本机(当前 SIM 卡)
	 */
	public static void commitMobile(Context context) {
		// Copies whatever saveMobile last stored, possibly null, and records the SIM it belongs to
		// under "device".
		prefs(context).edit().putString("localMobile", getMobile(context))
				.putString("device", DeviceInfo.getSubscriberInfo(context)).commit();
	}

	public static String getLocalMobile(Context context) {
		return prefs(context).getString("localMobile", null);
	}

	public static boolean hasDeviceCache(Context context) {
		return LoginState.hasDeviceCache(context);
	}

	public static boolean isCanceled(Context context) {
		return prefs(context).getBoolean("canceled", false);
	}

	public static boolean isNotifyOnSmsSent(Context context) {
		// parseBoolean gives false for a missing setting or any text other than "true", ignoring
		// case.
		return Boolean.parseBoolean(ServerConfig.get(context, "woa.notifyOnSmsSent"));
	}

	public static int getTimeoutState(Context context) {
		return prefs(context).getInt("timeoutState", 0);
	}

	public static void setTimeoutState(Context context, int state) {
		prefs(context).edit().putInt("timeoutState", state).commit();
	}

	/**
	 * 清除自动登录数据
	 */
	public static void clear(Context context) {
		// Also drops the grant written by AppAuth.authorize.
		prefs(context).edit().remove("credKey").remove("ticket").remove("authorizedAppId").commit();
	}
}
