/*
 * Dismisses and clears the shared LoginState dialog, if any, so the next show creates a new one.
 */
package com.quararex.woa;

/**
 * 关闭进度提示
 */
public class ProgressHideTask implements Runnable {

	@Override
	public void run() {
		if (LoginState.progressDialog != null) {
			LoginState.progressDialog.dismiss();
			LoginState.progressDialog = null;
		}
	}
}
