/*
 * Runs one HTTP call on whatever thread executes it and hands the raw response text to overridable
 * callbacks. The constructors fix the URI, verb and form data. run() then picks HttpConnecter.get
 * or one of two post variants. It calls onSuccess with the body, or onFailure(null) when the call
 * throws IOException or returns no body. Subclasses override the two empty hooks to receive the
 * result.
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GLHttpRequest implements Runnable {

	public static final String GET = "get";

	public static final String POST = "post";

	/**
	 * run() compares this with equals, so it must match GET or POST exactly; any other value
	 * leaves the response null and ends in onFailure(null).
	 */
	private String method = GET;

	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();

	private List<File> attachments = new ArrayList<File>();

	private String uri;

	public GLHttpRequest(String uri, String method,
			ArrayList<NameValuePair> formparams) {
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}

	public GLHttpRequest(String uri, String method,
			ArrayList<NameValuePair> formparams, ArrayList<File> attachments) {
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
		this.attachments = attachments;
	}

	public GLHttpRequest(String uri) {
		this(uri, GET, null);
	}

	/**
	 * Called from run() on the same thread, and only with a non-null body.
	 */
	protected void onSuccess(String response) {

	}

	protected void onFailure(String failResult) {
	}

	@Override
	public void run() {
		String response = null;
		try {
			if (method.equals(GET)) {
				response = HttpConnecter.get(uri);
			} else if (method.equals(POST)) {
				// The multipart post is used only when files are attached; an empty list takes the
				// plain form post.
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
		onSuccess(response);
	}
}
