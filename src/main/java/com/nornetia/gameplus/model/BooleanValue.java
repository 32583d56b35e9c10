package com.nornetia.gameplus.model;

public class BooleanValue {

	private String result;

	public String getResult() {
		return result;
	}

}
