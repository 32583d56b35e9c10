/*
 * Lazily builds a Game for the current game by binding a map through JsonUtils.bindData. The map
 * holds the game ID, the application label as name, an empty intro and an invite line containing
 * the name. The result is kept in a static field and rebuilt when it is null or GamePlus.getGameId
 * no longer matches.
 */
package com.nornetia.gameplus.util;

import android.app.ActivityThread;
import android.content.Context;
import android.text.TextUtils;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.model.Game;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前游戏的信息: 游戏ID, 名称 (应用名) 与分享短信用的邀请语
 */
public class GameInfoCache {

	private static Game currentGame;

	public static Game getCurrentGame() {
		// TextUtils.equals treats two nulls as equal. If bindData returned null, the next call
		// simply tries again.
		if (currentGame == null || !TextUtils.equals(currentGame.getGameid(), GamePlus.getGameId())) {
			// GamePlus 不保存 Context: 用当前进程的 Application 取应用名
			Context context = ActivityThread.currentApplication();
			String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("gameid", GamePlus.getGameId());
			data.put("name", name);
			data.put("intro", "");
			// The label is placed inside the title marks of the invite text.
			data.put("invitetip", "我正在玩《" + name + "》，快来和我一起玩吧！");
			currentGame = JsonUtils.bindData(data, Game.class);
		}
		return currentGame;
	}
}
