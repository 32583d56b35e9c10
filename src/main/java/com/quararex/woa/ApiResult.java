/*
 * Builds an ApiResult from an HttpReply: a failed request copies its error code and body, a
 * readable body fills the three fields from JSON, and unparsable text gets -10801010 with the raw
 * body.
 */
package com.quararex.woa;

import org.json.JSONObject;

/**
 * 服务器接口的返回: resultCode, data, message
 */
public class ApiResult {

	public int code;

	public String data;

	public String message;

	static ApiResult of(HttpReply reply) {
		ApiResult r = new ApiResult();
		if (!reply.isSuccess()) {
			r.code = reply.getCode();
			r.message = reply.getBody();
			return r;
		}
		try {
			JSONObject jo = new JSONObject(reply.getBody());
			// A missing resultCode reads as 0.
			r.code = jo.optInt("resultCode");
			r.data = jo.isNull("data") ? null : jo.optString("data");
			r.message = jo.optString("message");
		} catch (Exception e) {
			r.code = -10801010;
			r.message = reply.getBody();
		}
		return r;
	}
}
