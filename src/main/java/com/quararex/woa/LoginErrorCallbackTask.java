/*
 * Holds a failure's code and message and, when run, passes them with a null ticket to
 * task.callback.
 */
package com.quararex.woa;

/**
 * 在主线程返回登录失败
 */
public class LoginErrorCallbackTask implements Runnable {

	private final MobileLoginTask task;

	private final int code;

	private final String message;

	public LoginErrorCallbackTask(MobileLoginTask task, int code, String message) {
		this.task = task;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		task.callback.callBack(code, message, null);
	}
}
