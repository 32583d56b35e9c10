/*
 * Reads the login polling timings from the server configuration, each kept as a whole number under
 * its own woa key.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 轮询时间设置(毫秒), 来自应用的设置
 */
public class TimingConfig {

	/**
	 * The text is trimmed before parsing, so " 30 " gives 30; anything else that is not a decimal
	 * long throws NumberFormatException to the caller.
	 */
	private static long get(Context context, String key) {
		return Long.parseLong(ServerConfig.get(context, key).trim());
	}

	public static long getInitialDelay(Context context) {
		return get(context, "woa.initialDelay");
	}

	public static long getPollInterval(Context context) {
		return get(context, "woa.pollInterval");
	}

	public static long getPollTotal(Context context) {
		return get(context, "woa.pollTotal");
	}

	public static long getQuickPollInterval(Context context) {
		return get(context, "woa.quickPollInterval");
	}

	public static long getQuickPollTotal(Context context) {
		return get(context, "woa.quickPollTotal");
	}
}
