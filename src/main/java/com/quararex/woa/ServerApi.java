/*
 * Every request goes through call, which builds a form body that starts with the appId and posts
 * it to the current server under /autologin/<action>.shtm, returning the parsed ApiResult. Besides
 * those requests it builds the login SMS and sends it to the configured gateway.
 */
package com.quararex.woa;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

/**
 * 登录服务器接口与上行短信
 */
public class ServerApi {

	private static ApiResult call(Context context, String action, String... params) {
		StringBuilder post = new StringBuilder("appId=").append(enc(AccountStore.getAppId(context)));
		// Arguments are name, value pairs; an odd trailing name is ignored, names are sent as is
		// and values are URL-encoded, e.g. ("key","a b") appends "&key=a+b".
		for (int i = 0; i + 1 < params.length; i += 2) {
			post.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		}
		return ApiResult.of(HttpHelper.post(context, ServerConfig.serverUrls[ServerConfig.serverIndex],
				ServerConfig.pathPrefix + "/autologin/" + action + ".shtm", post.toString(), HttpMode.DEFAULT));
	}

	private static String enc(String value) {
		try {
			// Null becomes an empty value, so a null ticket is sent as "ticket=".
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 登录短信内容: WOAL + 令牌 [+ "-" + 应用ID]
	 */
	public static String buildLoginSms(Context context, String token, boolean withAppId) {
		// Token "abc" with appId "42" gives "WOALabc-42"; without the appId, "WOALabc".
		return "WOAL" + token + (withAppId ? "-" + AccountStore.getAppId(context) : "");
	}

	/**
	 * 向网关号码发送上行短信
	 * 
	 * @return 0 表示已发出, -10801006 表示 SIM 卡不可用或发送失败
	 */
	public static int sendSms(Context context, String text) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return -10801006;
		}
		try {
			// With no sent or delivery intents, 0 only means SmsManager accepted the text; a
			// missing gateway or a missing SEND_SMS permission throws and becomes -10801006.
			SmsManager.getDefault().sendTextMessage(ServerConfig.smsGateway, null, text, null, null);
			return 0;
		} catch (Exception e) {
			Logger.error("ServerApi", "sendSms", e);
			return -10801006;
		}
	}

	public static ApiResult login(Context context, String token, String smstxt, String ext) {
		return call(context, "login", "token", token, "smstxt", smstxt, "ext", ext);
	}

	public static ApiResult confirmLogin(Context context, String token, String smstxt, boolean confirm) {
		return call(context, "confirm", "token", token, "smstxt", smstxt, "confirm", String.valueOf(confirm));
	}

	public static ApiResult verifyCredential(Context context, String key, String token) {
		return call(context, "verify", "key", key, "ticket", token);
	}

	/**
	 * 校验本机号码, 服务器向该号码下发登录短信
	 */
	public static ApiResult checkLocalMobile(Context context, String mobile, String token, boolean renew) {
		return call(context, "checkMobile", "mobile", mobile, "token", token,
				"device", DeviceInfo.getSubscriberInfo(context), "renew", String.valueOf(renew));
	}

	/**
	 * 取服务器在 since 之后下发给本机的短信
	 * 
	 * @return 短信内容, 没有时为 null
	 */
	public static String pollSms(Context context, long since) {
		ApiResult r = call(context, "poll", "device", DeviceInfo.getSubscriberInfo(context),
				"since", String.valueOf(since));
		// Any failure code and a success without data both give null.
		return r.code == 0 ? r.data : null;
	}
}
