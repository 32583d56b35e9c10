/*
 * Reuses GLMoreGamesDialog's full-screen WebView, passing the service page URI that
 * RequestConstant builds from gameId.
 */
package com.nornetia.gameplus.ui.support;

import android.app.Activity;

import com.nornetia.gameplus.network.RequestConstant;

/**
 * 在线客服: 客服应用没有安装时, 在网页中显示该游戏的客服页
 */
public class OnlineServiceDialog extends GLMoreGamesDialog {

	public OnlineServiceDialog(Activity act, int theme, String gameId) {
		super(act, theme, RequestConstant.getOnlineServiceUri(gameId));
	}
}
