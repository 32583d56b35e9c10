package com.nornetia.gameplus.model;

public class Game {

	private String gameid;

	private String name;

	private String icon;

	private String company;

	private String intro;

	private String invitetip;

	public String getGameid() {
		return gameid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getCompany() {
		return company;
	}

	public String getIntro() {
		return intro;
	}

	public String getInvitetip() {
		return invitetip;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setInvitetip(String invitetip) {
		this.invitetip = invitetip;
	}
}
