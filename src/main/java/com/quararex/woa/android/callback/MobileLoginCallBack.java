package com.quararex.woa.android.callback;

/**
 * 快捷登录结果回调, 在主线程调用
 */
public interface MobileLoginCallBack {

	/**
	 * @param code
	 *            结果码, 0 表示登录成功
	 * @param message
	 *            结果说明
	 * @param ticket
	 *            登录成功时的票据, 否则为 null
	 */
	void callBack(int code, String message, String ticket);
}
