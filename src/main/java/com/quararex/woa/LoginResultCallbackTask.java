/*
 * Holds a code, message and ticket and passes all three unchanged to task.callback when run,
 * unlike CredentialLoginCallbackTask, which derives the message from the code.
 */
package com.quararex.woa;

/**
 * 在主线程返回登录结果与票据
 */
public class LoginResultCallbackTask implements Runnable {

	private final MobileLoginTask task;

	private final int code;

	private final String message;

	private final String ticket;

	public LoginResultCallbackTask(MobileLoginTask task, int code, String message, String ticket) {
		this.task = task;
		this.code = code;
		this.message = message;
		this.ticket = ticket;
	}

	@Override
	public void run() {
		task.callback.callBack(code, message, ticket);
	}
}
