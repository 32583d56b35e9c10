package com.nornetia.gameplus.model;

public class User {

	private String userid;

	private String nickname;

	private String avatar;

	private String sex;

	private String level;

	private String points;

	private String weibo_gamename;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getLevel() {
		return level;
	}

	public String getPoints() {
		return points;
	}

	public String getWeibo_gamename() {
		return weibo_gamename;
	}

}
