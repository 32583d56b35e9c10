package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计上传基类
 * 
 */
public abstract class AnalyzeAgent {

	/**
	 * 日志标签
	 */
	protected final String tag = "SDOAnalyzeAgent";

	/**
	 * 最大的尝试次数
	 */
	protected final int maxRetries = 8;

	/**
	 * 额外信息
	 */
	protected String extraInfo = "";

	/**
	 * 生成用于统计的JSON
	 * 
	 * @param context
	 *            上下文
	 * @return 统计数据
	 */
	public abstract JSONObject buildReport(Context context);

	/**
	 * 统计用户id
	 */
	protected String userId;

	/**
	 * 统计渠道
	 */
	protected String channel;

	/**
	 * 设备号
	 */
	protected String deviceId;

	/**
	 * 应用ID
	 */
	protected String appId;

	/**
	 * @param deviceId
	 *            设备码
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 向JSON对象添加数据
	 * 
	 * @param report
	 *            需要添加的JSON对象
	 * @param key
	 *            键
	 * @param dbl
	 *            值
	 */
	protected void putDouble(JSONObject report, String key, double dbl) {
		try {
			// org.json rejects NaN and infinite values. The error is only logged and the key is
			// left out.
			report.put(key, dbl);
		} catch (JSONException e) {
			Logger.warn(tag, e.getMessage());
		}
	}

	/**
	 * 向JSON对象添加数据
	 * 
	 * @param report
	 *            需要添加的JSON对象
	 * @param key
	 *            键
	 * @param i
	 *            值
	 */
	protected void putInt(JSONObject report, String key, int i) {
		try {
			report.put(key, i);
		} catch (JSONException e) {
			Logger.warn(tag, e.getMessage());
		}
	}

	/**
	 * 向JSON对象添加数据
	 * 
	 * @param report
	 *            需要添加的JSON对象
	 * @param key
	 *            键
	 * @param s
	 *            值
	 */
	protected void putString(JSONObject report, String key, String s) {
		// 只有值不为空时，才将参数添加到JSON串中
		if (s == null || TextUtils.isEmpty(s))
			return;

		// Only null and empty are skipped. Whitespace-only values are still added.
		try {
			report.put(key, s);
		} catch (JSONException e) {
			Logger.warn(tag, e.getMessage());
		}
	}

	/**
	 * @param context
	 *            上下文
	 * @return SharedPreferences获取器
	 */
	protected SharedPreferences getPrefs(Context context) {

		// One private file per package, for example "SDO_agent_header_" plus the app package name.
		String prefName = "SDO_agent_" + "header" + "_"
				+ context.getPackageName();
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * 设置用户ID
	 * 
	 * @param user
	 *            用户ID
	 */
	public void setUserId(String user) {
		userId = user;
	}
}
