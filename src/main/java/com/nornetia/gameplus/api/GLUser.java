package com.nornetia.gameplus.api;

/**
 * 用户
 */
public abstract class GLUser {

	public String id;

	public String name;

	public String portrait;

	public String sex;

	public String points;

	public String level;

	public String newMsgCount;
}
