// Stand-in for the 91 platform SDK class com.nd.commplatform.d.c.b: the login, which answers later on
// the main thread with the result code the host (or a test) set.
package com.nd.commplatform.d.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.NdMiscCallbackListener;

public class b {

	private static final b INSTANCE = new b();

	private int resultCode = 0;

	public static b a() {
		return INSTANCE;
	}

	public void a(Context context, boolean auto, String account,
			final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final int code = resultCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.finishLoginProcess(code);
			}
		});
	}

	/** 0 makes the next logins succeed, any other code makes them fail with it. */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
