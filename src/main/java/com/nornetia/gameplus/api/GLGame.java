package com.nornetia.gameplus.api;

/**
 * 游戏
 */
public abstract class GLGame {

	public String id;

	public String name;

	public String icon;

	public String company;
}
