// Stand-in for the app-recommendation SDK (an outside ad service): keeps the values it is given, no network.
package com.quararex.recommend.api;

import android.content.Context;
import android.widget.Toast;

public class RecommendAPI {

	private static String appId;

	private static String channelId;

	private static String sdid;

	private static int fromPos;

	public static void init(Context context, String appId, String channelId) {
		RecommendAPI.appId = appId;
		RecommendAPI.channelId = channelId;
	}

	public static void setSdid(String sdid) {
		RecommendAPI.sdid = sdid;
	}

	public static void setFromPos(Context context, int fromPos) {
		RecommendAPI.fromPos = fromPos;
	}

	/** The real SDK opens its recommendation list; the stand-in only says so. */
	public static void openRecommendActivity(Context context) {
		Toast.makeText(context, "应用推荐", Toast.LENGTH_SHORT).show();
	}
}
