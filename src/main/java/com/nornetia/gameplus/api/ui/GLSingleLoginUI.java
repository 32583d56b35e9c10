/*
 * Shows a SingleDialog when NetworkDetector.checkNet reports a network and GamePlus.isLogin
 * reports no signed-in user; otherwise it does nothing.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.network.NetworkDetector;
import com.nornetia.gameplus.ui.support.SingleDialog;

public class GLSingleLoginUI {


	public static void checkNetWork(Activity act) {

		if (NetworkDetector.checkNet(act) && !GamePlus.isLogin()) {
			Dialog dialog = new SingleDialog(act, R.style.gl_dialog_share);
			dialog.show();
		}

	}

}
