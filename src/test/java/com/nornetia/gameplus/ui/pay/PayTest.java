/*
 * Tests GLChargeUI's recharge calls and the PayActivity they open, using a bare Activity as the
 * calling game. In-game recharge shows a PayWebDialog whose page URL is built from the order, the
 * notify URL, the sign, the rate and an amount. Closing that dialog calls the caller's callback.
 * Community recharge starts PayActivity, which can set its title and hide its navigator. It turns
 * a JSON pay result into a javascript call to its page and a pay_result extra returned when the
 * user leaves.
 */
package com.nornetia.gameplus.ui.pay;

import static com.nornetia.gameplus.Screens.idle;
import static com.nornetia.gameplus.Screens.script;
import static com.nornetia.gameplus.Screens.texts;
import static com.nornetia.gameplus.Screens.url;
import static com.nornetia.gameplus.Screens.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.api.ui.GLChargeUI;
import com.nornetia.gameplus.network.HttpConnecter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** P10 (recharge calls) and S5 (the community pay screen). */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends TestEnv {

	private Activity game;

	@Before
	public void setUp() throws Exception {
		// A plain Activity is enough as the caller, because GLChargeUI only needs a context to
		// show a dialog or start a screen.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void inGameRechargeShowsThePayPageBuiltFromTheInputs() throws Exception {
		AtomicInteger closed = new AtomicInteger();
		String notify = "http://game.example/notify?a=1&b=2";
		// The notify URL is URL-encoded because it has its own & and =; the float rate 10f prints
		// as "10.0".
		String base = server.url() + "/gameplus?c=newrechargegame&gameid=ro&notifyurl=" + URLEncoder.encode(notify, "UTF-8")
				+ "&signmsg=s1&ordersngame=o-7&sid=sid-1001&rate=10.0";

		// Coin recharge appends &g=100.0. The page's closeWindow call dismisses the dialog and
		// runs the callback once.
		GLChargeUI.rechargeGCoinInGame(game, "o-7", notify, "s1", 10f, 100f, closed::incrementAndGet);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PayWebDialog);
		assertEquals(base + "&g=100.0", url(web(dialog)));
		script(web(dialog), "closeWindow");
		assertFalse(dialog.isShowing());
		assertEquals(1, closed.get());

		// The RMB variant appends &money=6.0 instead. Dismissing the dialog directly also runs the
		// callback after a posted step, so the count reaches 2.
		GLChargeUI.rechargeRMBCoinInGame(game, "o-7", notify, "s1", 10f, 6f, closed::incrementAndGet);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(base + "&money=6.0", url(web(dialog)));
		dialog.dismiss();
		idle();
		assertEquals(2, closed.get());
	}

	/** Opens the community pay screen as GLChargeUI does. */
	private PayActivity openPay() {
		GLChargeUI.rechargeInCommunity(game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/** The result JSON that the stand-in's pay page hands to the script interface. */
	private String pageResult(String uri) throws Exception {
		String html = HttpConnecter.get(uri);
		// 13 is the length of "onPayResult('"; the result is everything from there up to the next
		// "')".
		int start = html.indexOf("onPayResult('") + 13;
		return html.substring(start, html.indexOf("')", start));
	}

	/** The page hands its result on: the page is told, and the caller gets the result on leaving. */
	private void result(PayActivity pay, String json, String script, int result) {
		pay.onPayResult(json);
		idle();
		// The WebView's last loaded URL is the javascript: call that reports the result to the
		// page.
		assertEquals("javascript:" + script, url(web(pay)));
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The default -1 makes the check fail if the extra is missing.
		assertEquals(result, shadowOf(pay).getResultIntent().getIntExtra("pay_result", -1));
	}

	@Test
	public void communityPayPageAndItsResult() throws Exception {
		PayActivity pay = openPay();
		String uri = server.url() + "/gameplus?c=pay&sid=sid-1001";
		assertEquals(uri, url(web(pay)));
		pay.setPageTitle("充值中心");
		pay.showNewMessages("2");
		idle();
		assertEquals("充值中心|2|", texts(pay.findViewById(R.id.gl_navigator)));
		pay.hideNavigator();
		idle();
		assertEquals(View.GONE, pay.findViewById(R.id.gl_navigator).getVisibility());

		// the stand-in's billing answers unpaid: waiting for confirmation
		result(pay, pageResult(uri), "paySuccess(0)", PayActivity.PAY_WAITTING);
		// a paid result, as the page hands it on
		result(openPay(), "{\"status\":\"ok\",\"result\":{\"transStatus\":\"01\"}}", "paySuccess(1)", PayActivity.PAY_FINISHED);
		result(openPay(), "{\"status\":\"fail\"}", "payCancel()", PayActivity.PAY_CANCLED);
	}
}
