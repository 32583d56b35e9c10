// Stand-in for the app-recommendation SDK (an outside ad service): takes its settings, no network.
package com.quararex.recommend.api;

import android.content.Context;
import android.widget.Toast;

public class RecommendAPI {

	public static void init(Context context, String appId, String channelId) {
	}

	public static void setSdid(String sdid) {
	}

	public static void setFromPos(Context context, int fromPos) {
	}

	/** The real SDK opens its recommendation list; the stand-in only says so. */
	public static void openRecommendActivity(Context context) {
		Toast.makeText(context, "应用推荐", Toast.LENGTH_SHORT).show();
	}
}
