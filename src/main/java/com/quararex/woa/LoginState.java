/*
 * Holds process-wide static login state shared by the login tasks: the current status code, a
 * stage, the flow's start time and a session flag. It also holds a Handler bound to the main
 * looper, so any thread can show or hide the progress dialog through posted tasks.
 */
package com.quararex.woa;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public class LoginState {

	/**
	 * The tasks read and set this value. 15 is special: MobileLoginTask never overwrites it, and
	 * while it holds 15 their stat records are rewritten.
	 */
	public static int status = 0;

	public static String statusMessage = null;

	/**
	 * Created when the class loads; work posted to it runs on the UI thread.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Date startDate = null;

	/**
	 * 当前流程的起始时间
	 */
	public static Date lastActionDate = new Date();

	static ProgressDialog progressDialog;

	private static int stage = 0;

	private static boolean sessionFlag = false;
	
	/**
	 * 设置阶段: 仅在初始阶段(0)时可任意设置, 阶段10时只能进入100
	 * 
	 * @param val
	 *            新的阶段值
	 */
	public static void setStage(int val) {
		// Stage 0 accepts any value, stage 10 accepts only 100, and every other stage is final.
		// For example, setStage(10) then setStage(50) leaves 10, and a following setStage(100)
		// sets 100.
		switch (LoginState.stage) {
		case 0:
			LoginState.stage = val;
			break;
		case 10:
			if (val == 100) {
				LoginState.stage = val;
			}
			break;
		default:
			break;
		}

	}

	public static int getStage() {
		return LoginState.stage;
	}

	public static boolean isRetryableCode(int statusCode) {
		boolean retriableErrorCode = false;
		// Linear scan of ServerConfig.retryableCodes; returns false when the list is empty.
		for (final int code : ServerConfig.retryableCodes) {
			if (statusCode == code) {
				retriableErrorCode = true;
				break;
			}
		}
		return retriableErrorCode;
	}

	public static boolean hasCachedAccount(Context context) {
		return !StringUtil.isBlank(AccountStore.getCachedAccount(context));
	}

	public static boolean hasCachedToken(Context context) {
		return AccountStore.getCachedToken(context) != null;
	}

	public static boolean hasDeviceCache(Context context) {
		return LoginSession.getDeviceCache(context) != null;
	}

	public static int errorCodeFor(Context context) {
		return AccountStore.isCanceled(context) ? -10801025
				: -10801005;
	}

	public static void dismissProgress() {
		mainHandler.post(new ProgressHideTask());
	}

	public static void showMessage(Context context, String message) {
		mainHandler.post(new ProgressShowTask(context, message));
	}

	public static boolean isSpecialErrorCode(int errorCode) {
		return errorCode == -10801603;
	}

	public static void resetTimestamp() {
		// Both the timestamp and SessionTimer restart, so later durations are measured from this
		// call.
		lastActionDate = new Date();
		SessionTimer.reset();
	}

	public static boolean isSessionFlagged() {
		return sessionFlag;
	}

	public static void markFlag() {
		sessionFlag = true;
	}
}
