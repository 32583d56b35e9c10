package com.nornetia.gameplus.crosspromotion;

/**
 * 推送广告的显示时长与间隔(秒)
 */
public class CrossPromotionConfig {

	private static int adShowingTime = 10;

	private static int adShowingInterval = 60;

	public static int getAdShowingTime() {
		return adShowingTime;
	}

	public static int getAdShowingInterval() {
		return adShowingInterval;
	}
}
