// Stand-in for the 91 platform SDK class com.nd.commplatform.entry.NdLoginConfig: only the auto-login switch.
package com.nd.commplatform.entry;

public class NdLoginConfig {

	private boolean autoLogin;

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
