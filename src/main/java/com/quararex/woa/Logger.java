/*
 * Thin static wrappers over android.util.Log.
 */
package com.quararex.woa;

import android.util.Log;

public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		// String.valueOf turns a null message, such as a null exception message, into "null".
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
