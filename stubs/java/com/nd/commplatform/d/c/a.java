// Stand-in for the 91 platform SDK class com.nd.commplatform.d.c.a: the session id and the login config,
// both set by the host (or a test).
package com.nd.commplatform.d.c;

import android.content.Context;

import com.nd.commplatform.entry.NdLoginConfig;

public class a {

	private static final a INSTANCE = new a();

	private String sessionId;
	private NdLoginConfig loginConfig;

	public static a a() {
		return INSTANCE;
	}

	/** The session id, null until one is set. */
	public String j() {
		return sessionId;
	}

	/** The login config, null (auto login off) until one is set. */
	public NdLoginConfig e(Context context) {
		return loginConfig;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setLoginConfig(NdLoginConfig loginConfig) {
		this.loginConfig = loginConfig;
	}
}
