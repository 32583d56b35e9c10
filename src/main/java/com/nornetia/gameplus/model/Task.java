package com.nornetia.gameplus.model;

public class Task {

	private String id;

	private String identifier;

	private String name;

	private String orientation;

	private String tips;

	private String tips_pic;

	private String bonus;

	private String bonus_icon;

	private String bg_pic;

	private String fg_pic;

	private String extend1;

	private String extend2;

	public String getId() {
		return id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getTips() {
		return tips;
	}

	public String getTips_pic() {
		return tips_pic;
	}

	public String getBonus() {
		return bonus;
	}

	public String getBonus_icon() {
		return bonus_icon;
	}

	public String getBg_pic() {
		return bg_pic;
	}

	public String getFg_pic() {
		return fg_pic;
	}

	public String getExtend1() {
		return extend1;
	}

	public String getExtend2() {
		return extend2;
	}

}
