package com.nornetia.gameplus.model;

public class Profile {

	private String userid;

	private String nickname;

	private String avatar;

	private String sex;

	private String level;

	private String points;

	private String msgcount;

	private String sysnoticenum;

	private String friendinvitenum;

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

	public String getMsgcount() {
		return msgcount;
	}

	public String getSysnoticenum() {
		return sysnoticenum;
	}

	public String getFriendinvitenum() {
		return friendinvitenum;
	}

}
