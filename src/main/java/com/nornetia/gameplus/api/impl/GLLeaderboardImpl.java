package com.nornetia.gameplus.api.impl;

import com.nornetia.gameplus.api.GLLeaderboard;

public class GLLeaderboardImpl extends GLLeaderboard {

	public GLLeaderboardImpl(String id) {
		this.id = id;
	}

	/**
	 * 排行榜中一个用户的成绩
	 */
	public static class GLRanking {

		public String userId;

		public String score;
	}
}
