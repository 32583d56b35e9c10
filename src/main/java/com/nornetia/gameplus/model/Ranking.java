package com.nornetia.gameplus.model;

public class Ranking {

	private String userid;

	private String points;

	public String getUserid() {
		return userid;
	}

	public String getPoints() {
		return points;
	}

}
