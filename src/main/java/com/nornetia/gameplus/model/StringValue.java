package com.nornetia.gameplus.model;

public class StringValue {

	private String string1;

	private String string2;

	private String string3;

	private String string4;

	public String getString1() {
		return string1;
	}

	public String getString2() {
		return string2;
	}

	public String getString3() {
		return string3;
	}

	public String getString4() {
		return string4;
	}

}
