package com.nornetia.gameplus.model;

public class Achievement {

	private String achid;

	private String name;

	private String intro;

	private String icon;

	private String needpoints;

	public String getAchid() {
		return achid;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getIcon() {
		return icon;
	}

	public String getNeedpoints() {
		return needpoints;
	}

}
