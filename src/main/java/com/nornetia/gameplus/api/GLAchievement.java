package com.nornetia.gameplus.api;

/**
 * 成就
 */
public abstract class GLAchievement {

	public String name;

	public String description;

	public String icon;

	public String points;
}
