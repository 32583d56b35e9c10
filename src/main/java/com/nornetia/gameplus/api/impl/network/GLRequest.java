/*
 * Sends a request the same way as the plain HTTP runner, but parses the body as a JSON object and
 * routes it by its "code" field. run() sends a GET or POST through HttpConnecter. Transport
 * errors, null bodies and text not wrapped in braces all end in onFailure(null). Otherwise the
 * JSON is mapped with JsonUtils.bindDataToModel. A code beginning with "100" goes to onSuccess and
 * anything else to onFailure with the parsed map, so a server rejection (non-null map) can be told
 * apart from a transport or format problem (null).
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 
 * 请求基类：发送请求，并按返回的code回调onSuccess或onFailure
 * 
 * 
 */
public class GLRequest implements Runnable {

	public static final String GET = "get";

	public static final String POST = "post";

	private String method = GET;

	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();

	private List<File> attachments = new ArrayList<File>();

	private String uri;

	public GLRequest(String uri, String method,
			ArrayList<NameValuePair> formparams) {
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}

	public GLRequest(String uri, String method,
			ArrayList<NameValuePair> formparams, ArrayList<File> attachments) {
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
		this.attachments = attachments;
	}

	public GLRequest(String uri) {
		this(uri, GET, null);
	}

	protected void onSuccess(Map<?, ?> resultObj) {

	}

	protected void onFailure(Map<?, ?> failResult) {
	}

	@Override
	public void run() {
		String response = null;
		Map<?, ?> resultObj;
		try {
			if (method.equals(GET)) {
				response = HttpConnecter.get(uri);
			} else if (method.equals(POST)) {
				if (attachments.size() == 0) {
					response = HttpConnecter.post(uri, formparams);
				} else {
					response = HttpConnecter.post(uri, formparams, attachments);
				}
			}
		} catch (IOException ex) {
			LogDebugger.exception(ex.getMessage(), ex);
			onFailure(null);
			return;
		}
		if (response == null) {
			LogDebugger.exception("response data is null.");
			onFailure(null);
			return;
		}
		// Only the first and last characters are checked and nothing is trimmed, so a body ending
		// in a newline fails this test.
		if (!response.startsWith("{") || !response.endsWith("}")) {
			LogDebugger.exception("response data is not json format.");
			onFailure(null);
			return;
		}
		resultObj = JsonUtils.bindDataToModel(response);
		// The code is cast to String and matched by prefix: "1000" or "1001" count as success,
		// "2001" as failure.
		if (((String) resultObj.get("code")).startsWith("100")) {
			onSuccess(resultObj);
		} else {
			onFailure(resultObj);
		}
	}
}
