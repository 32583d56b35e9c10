/*
 * Shows the login dialog and keeps it in one static field so later calls can dismiss or query it.
 * Each show replaces that field with a new dialog and clears WoaLoginDialog's static hasShowDialog
 * flag. dismiss and isShowing act only while that flag is true.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.ui.woa.WoaLoginDialog;

public class GLLoginUI {

	private static Dialog dialog = null;

	public static void show(Activity act) {
		dialog = new WoaLoginDialog(act, R.style.gl_dialog_login);
		WoaLoginDialog.hasShowDialog = false;
		dialog.show();
	}

	public static void show(Activity act, GLUserCB loginCB) {
		dialog = new WoaLoginDialog(act, R.style.gl_dialog_login, loginCB);
		WoaLoginDialog.hasShowDialog = false;
		dialog.show();
	}

	public static void show(Activity act, GLUserCB loginCB, boolean backKeyEnabled) {
		dialog = new WoaLoginDialog(act, R.style.gl_dialog_login, loginCB, backKeyEnabled);
		WoaLoginDialog.hasShowDialog = false;
		dialog.show();
	}

	/**
	 * While the flag is false, nothing is dismissed and the stored dialog stays referenced.
	 */
	public static void dismiss() {
		if (dialog != null && WoaLoginDialog.hasShowDialog) {
			dialog.dismiss();
			WoaLoginDialog.hasShowDialog = false;
			dialog = null;
		}
	}

	public static boolean isShowing() {
		if (dialog != null && WoaLoginDialog.hasShowDialog) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}

}
