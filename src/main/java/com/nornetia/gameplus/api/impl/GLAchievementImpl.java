package com.nornetia.gameplus.api.impl;

import com.nornetia.gameplus.api.GLAchievement;

public class GLAchievementImpl extends GLAchievement {

	/** 成就ID */
	public final String id;

	public GLAchievementImpl(String id) {
		this.id = id;
	}
}
