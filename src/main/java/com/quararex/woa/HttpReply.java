/*
 * Immutable outcome of HttpHelper.post: success flag, a code that is 0 on success, and the
 * response body or exception message.
 */
package com.quararex.woa;

/**
 * 一次 HTTP 请求的结果
 */
public class HttpReply {

	private final boolean success;

	private final int code;

	private final String body;

	public HttpReply(boolean success, int code, String body) {
		this.success = success;
		this.code = code;
		this.body = body;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getBody() {
		return body;
	}

	@Override
	public String toString() {
		return code + " " + body;
	}
}
