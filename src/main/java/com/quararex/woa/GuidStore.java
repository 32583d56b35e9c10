/*
 * Caches the server-issued GUID and its key in AccountStore's preferences. requestGuid posts appId
 * and type to getGuid.shtm and stores the pair only when the reply parses with resultCode 0 and
 * both fields; any other outcome returns null and leaves the cache unchanged.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 向服务器申请 GUID 并缓存
 */
public class GuidStore {

	public static GuidInfo getCachedGuid(Context context) {
		SharedPreferences p = AccountStore.prefs(context);
		String guid = p.getString("guid", null);
		return guid == null ? null : new GuidInfo(guid, p.getString("guidKey", null));
	}

	public static GuidInfo requestGuid(Context context, String type) {
		HttpReply reply = HttpHelper.post(context, ServerConfig.serverUrls[ServerConfig.serverIndex],
				ServerConfig.pathPrefix + "/autologin/getGuid.shtm",
				"appId=" + AccountStore.getAppId(context) + "&type=" + type, HttpMode.DEFAULT);
		if (!reply.isSuccess()) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(reply.getBody());
			if (jo.optInt("resultCode") != 0) {
				return null;
			}
			GuidInfo info = new GuidInfo(jo.getString("guid"), jo.getString("key"));
			AccountStore.prefs(context).edit().putString("guid", info.getGuid())
					.putString("guidKey", info.getKey()).commit();
			return info;
		} catch (Exception e) {
			Logger.error("GuidStore", "getGuid", e);
			return null;
		}
	}

	public static void invalidateGuid(Context context, String guid) {
		SharedPreferences p = AccountStore.prefs(context);
		// Removes only when the stored GUID matches, so invalidating an older one keeps a newer
		// cache; guid must not be null.
		if (guid.equals(p.getString("guid", null))) {
			p.edit().remove("guid").remove("guidKey").commit();
		}
	}
}
