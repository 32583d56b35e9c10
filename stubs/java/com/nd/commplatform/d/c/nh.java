// Stand-in for the 91 platform SDK class com.nd.commplatform.d.c.nh: the panel's monitor, started by
// a(Context, a) and stopped by b(); it watches nothing.
package com.nd.commplatform.d.c;

import android.content.Context;

public class nh {

	public interface a {
	}

	public void a(Context context, a listener) {
	}

	public void a() {
	}

	public void b() {
	}
}
