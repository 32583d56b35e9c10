package com.nornetia.gameplus.log;

import android.util.Log;

public class LogDebugger {

	private static final String TAG = "GamePlus";

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void println(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void exception(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void exception(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
