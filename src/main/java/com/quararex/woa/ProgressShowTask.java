/*
 * Shows progress in the single dialog stored on LoginState.
 */
package com.quararex.woa;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示进度提示, 已显示时只更新文字
 */
public class ProgressShowTask implements Runnable {

	private final Context context;

	private final String message;

	public ProgressShowTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		if (LoginState.progressDialog != null && LoginState.progressDialog.isShowing()) {
			LoginState.progressDialog.setMessage(message);
		} else {
			// The true argument makes the spinner indeterminate; a stored dialog that is no longer
			// showing is simply replaced.
			LoginState.progressDialog = ProgressDialog.show(context, null, message, true);
		}
	}
}
