package com.nornetia.gameplus.config;

/**
 * 功能开关
 */
public class Assembly {

	public static boolean supportMoreGames = true;

	public static boolean supportSendMailToSelectedFriend = true;

	public static boolean supportShowPushAdInGame = true;

	public static boolean supportSndaRecommend = true;

	public static boolean supportStartGuide = true;

	public static boolean supportTaskInGame = true;
}
