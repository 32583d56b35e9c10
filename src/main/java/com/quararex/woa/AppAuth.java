/*
 * Records which appId was granted in the account preferences and reports it back only while
 * AccountStore still holds that same appId.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 应用授权: 在本机通过快捷登录的应用才能读取号码
 */
public class AppAuth {

	public static void authorize(Context context, String appId) {
		AccountStore.prefs(context).edit().putString("authorizedAppId", appId).commit();
	}

	public static String getAuthorizedAppId(Context context) {
		String appId = AccountStore.prefs(context).getString("authorizedAppId", null);
		// E.g. granted "a" but setAppId later stored "b": the result is null.
		return appId != null && appId.equals(AccountStore.getAppId(context)) ? appId : null;
	}

	/**
	 * 本机还没有登录过
	 */
	public static boolean isLoginRequired(Context context) {
		return !LoginState.hasCachedToken(context);
	}
}
