package com.nornetia.gameplus.model;

public class Taskloginbonus {

	private String cur_day;

	private String bonus1;

	private String bonus2;

	private String bonus3;

	private String bonus4;

	private String bonus5;

	public String getCur_day() {
		return cur_day;
	}

	public String getBonus1() {
		return bonus1;
	}

	public String getBonus2() {
		return bonus2;
	}

	public String getBonus3() {
		return bonus3;
	}

	public String getBonus4() {
		return bonus4;
	}

	public String getBonus5() {
		return bonus5;
	}

}
