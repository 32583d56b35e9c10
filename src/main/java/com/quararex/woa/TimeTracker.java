/*
 * Measures one interval: create().start() records the start and returns the tracker for chaining,
 * and stop sets duration as now minus start.
 */
package com.quararex.woa;

/**
 * 记录一个过程的起始时间与耗时
 */
public class TimeTracker {

	private long startTime;

	private long duration;

	public static TimeTracker create() {
		return new TimeTracker();
	}

	public TimeTracker start() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public void stop() {
		duration = System.currentTimeMillis() - startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}
}
