/*
 * Builds payment page addresses from the home URI, the game id and the current user's session id.
 * It opens them either in PayActivity or in a PayWebDialog over the game. The two in-game methods
 * build the same query and differ only in whether the amount goes under g or money.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.ui.pay.PayActivity;
import com.nornetia.gameplus.ui.pay.PayWebDialog;

import java.net.URLEncoder;

public class GLChargeUI {

	public static void rechargeInCommunity(Activity act) {
		// The address goes to PayActivity under the extra key uri; the session id is appended as
		// returned.
		String uri = Config.getHomeUri() + "?c=pay&sid=" + GamePlus.getUserSid();

		Intent intent = new Intent(act, PayActivity.class);
		intent.putExtra("uri", uri);
		act.startActivity(intent);
	}

	public static void rechargeGCoinInGame(Activity act, String ordersngame, String notifyUrl, String signMsg,
			float rate, float gCoin, GLDialogDismissCB callback) {
		// Only notifyurl is URL-encoded; signmsg, ordersngame and the session id are appended as
		// given, so they must already be valid in a query string.
		String uri = Config.getHomeUri() + "?c=newrechargegame" + "&gameid=" + GamePlus.getGameId() + "&notifyurl="
				+ URLEncoder.encode(notifyUrl) + "&signmsg=" + signMsg + "&ordersngame=" + ordersngame + "&sid="
				+ GamePlus.getUserSid();

		// Floats print through Float.toString, so a rate of 10 becomes "10.0" and a gCoin of 0.5
		// stays "0.5".
		uri = uri + "&rate=" + rate;
		uri = uri + "&g=" + gCoin;

		Dialog dialog = new PayWebDialog(act, R.style.gl_dialog_agreement, uri, callback);
		dialog.show();
	}

	public static void rechargeRMBCoinInGame(Activity act, String ordersngame, String notifyUrl, String signMsg,
			float rate, float rmbCoin, final GLDialogDismissCB callback) {
		String uri = Config.getHomeUri() + "?c=newrechargegame" + "&gameid=" + GamePlus.getGameId() + "&notifyurl="
				+ URLEncoder.encode(notifyUrl) + "&signmsg=" + signMsg + "&ordersngame=" + ordersngame + "&sid="
				+ GamePlus.getUserSid();

		uri += "&rate=" + rate;
		uri += "&money=" + rmbCoin;

		Dialog dialog = new PayWebDialog(act, R.style.gl_dialog_agreement, uri, callback);
		dialog.show();
	}

}
