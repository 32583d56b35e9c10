package com.nornetia.gameplus.model;

public class Leaderboard {

	private String rankconfigid;

	private String name;

	private String icon;

	public String getRankconfigid() {
		return rankconfigid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

}
