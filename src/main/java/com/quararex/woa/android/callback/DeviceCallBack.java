package com.quararex.woa.android.callback;

/**
 * 查询本机号码结果回调, 在主线程调用
 */
public interface DeviceCallBack {

	/**
	 * @param code
	 *            结果码, 0 表示获取成功
	 * @param message
	 *            结果说明
	 * @param mobile
	 *            手机号码, 失败时为 null
	 */
	void callBack(int code, String message, String mobile);
}
