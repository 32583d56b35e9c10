/*
 * Opens customer service for a game. If the launcher activity of a separate support app resolves
 * on the device, that app is started with the game id. Otherwise an OnlineServiceDialog is shown
 * for the same id.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.ui.support.OnlineServiceDialog;

import java.util.List;

public class GLOnlineServiceUI {
	public static void show(Activity act, String gameId) {
		boolean installed = checkInstall(act);
		if (installed) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setComponent(new ComponentName("com.sdo.crm.kf", "com.sdo.crm.kf.main"));
			intent.addCategory("android.intent.category.LAUNCHER");
			// NEW_TASK runs the other app in its own task instead of on top of the game's.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("goto", "msg.html");
			intent.putExtra("appid", gameId);
			// Any exception from the launch is caught and ignored, and no dialog is shown in that
			// case.
			try {
				act.startActivity(intent);
			} catch (Exception e) {

			}
		} else {
			Dialog dialog = new OnlineServiceDialog(act, R.style.gl_dialog_share, gameId);
			dialog.show();
		}
	}

	private static boolean checkInstall(Activity act) {
		PackageManager packageManager = act.getPackageManager();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.sdo.crm.kf", "com.sdo.crm.kf.main"));
		// MATCH_DEFAULT_ONLY counts only activities that accept the default category; one match is
		// enough to treat the app as installed.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
