/*
 * Holds a credential login's code and data for task.callback.
 */
package com.quararex.woa;

import com.quararex.woa.android.OpenAPI;

/**
 * 在主线程返回缓存凭证的登录结果; 成功时 data 为新的票据
 */
public class CredentialLoginCallbackTask implements Runnable {

	private final MobileLoginTask task;

	private final int code;

	private final String data;

	public CredentialLoginCallbackTask(MobileLoginTask task, int code, String data) {
		this.task = task;
		this.code = code;
		this.data = data;
	}

	@Override
	public void run() {
		// The message comes from OpenAPI.getStatusText for the code, and the data is passed only
		// when the code is 0, null otherwise.
		task.callback.callBack(code, OpenAPI.getStatusText(code), code == 0 ? data : null);
	}
}
