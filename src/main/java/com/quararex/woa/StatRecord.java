/*
 * Holds one measured step for upload by StatUploader. The shorter constructors and create all
 * delegate to the nine-argument one, filling 0 retries and a null loops list or message where
 * omitted; context is accepted but not stored. Only type and action can change after construction.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 一个过程的统计记录: 登录类型, 步骤, 开始时间, 结果码, 耗时, 重试次数与说明
 */
public class StatRecord {

	private int type;

	private String action;

	private final long startTime;

	private final int code;

	private final long duration;

	private final int retries;

	private final List<Long> loops;

	private final String message;

	public StatRecord(Context context, int type, String action, long startTime, int code,
			long duration, int retries, List<Long> loops, String message) {
		this.type = type;
		this.action = action;
		this.startTime = startTime;
		this.code = code;
		this.duration = duration;
		this.retries = retries;
		// Kept as given, so changes to that list before toJson show up in the JSON.
		this.loops = loops;
		this.message = message;
	}

	public StatRecord(Context context, int type, String action, long startTime, int code,
			long duration, int retries, String message) {
		this(context, type, action, startTime, code, duration, retries, null, message);
	}

	public StatRecord(Context context, int type, String action, long startTime, int code,
			long duration, int retries) {
		this(context, type, action, startTime, code, duration, retries, null, null);
	}

	public StatRecord(Context context, int type, String action, long startTime, int code,
			long duration, String message) {
		this(context, type, action, startTime, code, duration, 0, null, message);
	}

	public StatRecord(Context context, int type, String action, long startTime, int code,
			long duration) {
		this(context, type, action, startTime, code, duration, 0, null, null);
	}

	/**
	 * Same as the seven-argument constructor with a message.
	 */
	public static StatRecord create(Context context, int type, String action, long startTime,
			int code, long duration, String message) {
		return new StatRecord(context, type, action, startTime, code, duration, message);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("type", type);
		jo.put("action", action);
		jo.put("start", startTime);
		jo.put("code", code);
		jo.put("duration", duration);
		jo.put("retries", retries);
		// A null loops list and a null message are left out; e.g. type 1, action "login", start
		// 1000, code 0, duration 250 gives
		// {"type":1,"action":"login","start":1000,"code":0,"duration":250,"retries":0}.
		if (loops != null) {
			jo.put("loops", new JSONArray(loops));
		}
		if (message != null) {
			jo.put("message", message);
		}
		return jo;
	}
}
