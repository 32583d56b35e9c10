/*
 * AsyncTask base that takes String arguments, returns an Integer code and carries one message
 * string that subclasses set and read.
 */
package com.quararex.woa;

import android.os.AsyncTask;

/**
 * 登录流程的异步任务基类
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Void, Integer> {

	private String message;

	protected String getMessage() {
		return message;
	}

	protected void setMessage(String message) {
		this.message = message;
	}
}
