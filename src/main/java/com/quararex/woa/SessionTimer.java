/*
 * Stores a start time, set at class load and moved to now by reset.
 */
package com.quararex.woa;

/**
 * 当前会话的计时起点
 */
public class SessionTimer {

	private static long startTime = System.currentTimeMillis();

	public static void reset() {
		startTime = System.currentTimeMillis();
	}
}
