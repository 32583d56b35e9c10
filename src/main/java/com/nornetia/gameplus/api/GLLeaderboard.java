package com.nornetia.gameplus.api;

/**
 * 排行榜
 */
public abstract class GLLeaderboard {

	public String id;

	public String name;

	public String icon;
}
