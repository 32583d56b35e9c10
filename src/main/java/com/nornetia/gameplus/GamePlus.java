package com.nornetia.gameplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.local.UserStorage;
import com.nornetia.gameplus.ui.home.HomeActivity;

/**
 * GamePlus 的入口: 游戏ID, 登录用户与登录状态
 */
public class GamePlus {

	private static String gameId;

	private static boolean login;

	/**
	 * 游戏启动时调用: 记下游戏ID, 读取设置与保存的用户
	 */
	public static void init(Context context, String gameId) {
		GamePlus.gameId = gameId;
		Config.load(context);
		UserStorage.load();
	}

	/**
	 * 登录成功: 保存用户并进入登录状态
	 */
	public static void setUser(String userId, String sid, String woaLoginName) {
		UserStorage.save(userId, sid, woaLoginName);
		login = true;
	}

	public static String getGameId() {
		return gameId;
	}

	public static String getUserId() {
		return UserStorage.get("userid");
	}

	public static String getUserSid() {
		return UserStorage.get("sid");
	}

	public static String getWoaLoginName() {
		return UserStorage.get("woaname");
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean login) {
		GamePlus.login = login;
	}

	/**
	 * 打开社区首页
	 */
	public static void enterGamePlus(Activity act) {
		act.startActivity(new Intent(act, HomeActivity.class));
	}
}
