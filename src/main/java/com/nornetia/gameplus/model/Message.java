package com.nornetia.gameplus.model;

public class Message {

	private String messageid;

	private String f_userid;

	private String nickname;

	private String type;

	private String data_id;

	private String content;

	private String dtime;

	public String getMessageid() {
		return messageid;
	}

	public String getF_userid() {
		return f_userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getType() {
		return type;
	}

	public String getData_id() {
		return data_id;
	}

	public String getContent() {
		return content;
	}

	public String getDtime() {
		return dtime;
	}

}
