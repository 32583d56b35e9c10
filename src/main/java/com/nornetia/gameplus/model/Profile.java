package com.nornetia.gameplus.model;

public class Profile extends User {

	private String msgcount;

	private String sysnoticenum;

	private String friendinvitenum;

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
