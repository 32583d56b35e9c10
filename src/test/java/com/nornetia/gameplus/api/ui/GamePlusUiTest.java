/*
 * Drives the GamePlus calls a game makes on its own activity, against the TestEnv server. These
 * cover the floating entry buttons, the push ad, login, the network and Wi-Fi checks, the APK
 * update check and online service. The static helpers imported from Screens do the looper idling,
 * waiting, clicking and web-view reads. setUp marks the user logged out and builds a fresh game
 * activity; tearDown releases SessionGuard after each test.
 */
package com.nornetia.gameplus.api.ui;

import static com.nornetia.gameplus.Screens.calls;
import static com.nornetia.gameplus.Screens.click;
import static com.nornetia.gameplus.Screens.idle;
import static com.nornetia.gameplus.Screens.texts;
import static com.nornetia.gameplus.Screens.until;
import static com.nornetia.gameplus.Screens.url;
import static com.nornetia.gameplus.Screens.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.ui.home.HomeActivity;
import com.nornetia.gameplus.ui.support.GLMoreGamesDialog;
import com.nornetia.gameplus.ui.support.GameApkUpdateDialog;
import com.nornetia.gameplus.ui.support.OnlineServiceDialog;
import com.nornetia.gameplus.ui.support.SingleDialog;
import com.nornetia.gameplus.ui.support.WifiDialog;
import com.quararex.woa.SessionGuard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** P1-P3, P5-P9: the GamePlus calls a game makes on its own activity. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusUiTest extends TestEnv {

	private Activity game;

	@Before
	public void setUp() throws Exception {
		GamePlus.setLogin(false);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		SessionGuard.release();
	}

	/**
	 * The newest child of the content frame. Tests use it to get the view that an addEntry or
	 * start call just attached there.
	 */
	private View lastAdded() {
		ViewGroup content = game.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Asserts that the most recently shown dialog has the given type and is showing, then returns
	 * it.
	 */
	private static Dialog shown(Class<?> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(type.isInstance(dialog) && dialog.isShowing());
		return dialog;
	}

	/**
	 * Advances the main looper's clock, running every delayed task that falls due in that time.
	 */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void entryButtonOpensTheCommunity() {
		GLGamePlusEntryUI.addEntry(game, GLGamePlusEntryUI.RIGHT_BOTTOM);
		View entry = lastAdded();
		// RIGHT_BOTTOM must come out as RIGHT|BOTTOM gravity on the entry's FrameLayout params.
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) entry.getLayoutParams()).gravity);
		entry.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		GLGamePlusEntryUI.removeEntry();
		assertNull(entry.getParent());
	}

	@Test
	public void moreGamesEntryOpensTheMoreGamesPage() {
		TestEnv.login();
		GLMoreGamesUI.addEntry(game, GLMoreGamesUI.LEFT_UP);
		lastAdded().performClick();
		// The session id comes from the login, and the game id "ro" from the test setup.
		assertEquals(server.url() + "/gameplus?c=moregames&sid=sid-1001&gameid=ro", url(web(shown(GLMoreGamesDialog.class))));
		GLMoreGamesUI.removeEntry();
	}

	@Test
	public void pushAdPollsLoadsAndSlidesInAndOut() throws Exception {
		TestEnv.login();
		GLPushUI.start(game, GLPushUI.TOP);
		// started again: the new ad view takes the old one's place
		View old = lastAdded();
		// Calling start a second time detaches the first ad view and attaches a new one.
		GLPushUI.start(game, GLPushUI.TOP);
		assertNull(old.getParent());
		View ad = lastAdded();
		WebView web = ad.findViewById(R.id.gl_pushview);
		// The ad stays hidden until a poll brings something to show.
		assertEquals(View.GONE, ad.getVisibility());
		// pages finish loading at once
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();

		// The first poll falls due after 60 s of looper time.
		later(60);
		until(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals(server.url() + "/gameplus?c=ad", url(web));
		assertTrue(GLPushUI.myAnimation_Up_Translate_Down.hasStarted());
		// The ad must still be visible 9 s after it slid in, and slid up and hidden by 13 s.
		later(9);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertFalse(GLPushUI.myAnimation_Up_Translate_Up.hasStarted());
		later(4);
		assertTrue(GLPushUI.myAnimation_Up_Translate_Up.hasStarted());
		assertEquals(View.GONE, ad.getVisibility());

		// With 60 + 9 + 4 + 48 = 121 s elapsed, a second "pushad" poll has run. After stop removes
		// the view, two more minutes of time must bring no third poll.
		later(48);
		until(() -> calls(server, "pushad").size() == 2);
		GLPushUI.stop();
		assertNull(ad.getParent());
		later(120);
		Thread.sleep(200);
		assertEquals(2, calls(server, "pushad").size());
	}

	/**
	 * Stores a GLUser on success or the failure message on failure, both in one reference, so a
	 * test can cast whichever it expects.
	 */
	private static GLUserCB into(AtomicReference<Object> result) {
		return new GLUserCB() {
			public void onSuccess(GLUser user) {
				result.set(user);
			}

			public void onFailure(String message) {
				result.set(message);
			}
		};
	}

	@Test
	public void loginRunsThroughWoaToTheUserCallback() throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clears any earlier SMS record, so that `until` waits for the one this login sends.
		sms.clearLastSentTextMessageParams();
		AtomicReference<Object> result = new AtomicReference<>();
		assertFalse(GLLoginUI.isShowing());
		GLLoginUI.show(game, into(result));
		idle();
		assertTrue(GLLoginUI.isShowing());
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_welcome);
		assertEquals(game.getString(R.string.gl_login_waitting), text.getText().toString());

		// the operator hands the login SMS on, as sent from the seed user's phone
		until(() -> sms.getLastSentTextMessageParams() != null);
		server.woa.deliverSms("13912345678", sms.getLastSentTextMessageParams().getText());
		// The login ends in the seed's user 1001 with that user's nickname, marks GamePlus as
		// logged in, and closes the login dialog.
		GLUser user = (GLUser) TestEnv.await(result);
		assertEquals("1001", user.id);
		assertEquals("剑士", user.name);
		assertTrue(GamePlus.isLogin());
		assertFalse(GLLoginUI.isShowing());

		// again (the cached WOA credential needs no SMS), dismissed by the game
		result.set(null);
		// The second show passes false and needs no SMS. The game dismisses it, and the test then
		// waits on the callback's result.
		GLLoginUI.show(game, into(result), false);
		idle();
		assertTrue(GLLoginUI.isShowing());
		GLLoginUI.dismiss();
		assertFalse(GLLoginUI.isShowing());
		TestEnv.await(result);
	}

	/**
	 * A negative type sets no active network; any other type sets a connected network of that
	 * type.
	 */
	private ShadowConnectivityManager network(int type) {
		ShadowConnectivityManager cm = shadowOf(game.getSystemService(ConnectivityManager.class));
		cm.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		return cm;
	}

	@Test
	public void singleLoginDialogOnlyWhenOnlineAndLoggedOut() {
		network(ConnectivityManager.TYPE_MOBILE);
		GLSingleLoginUI.checkNetWork(game);
		// Online on mobile and logged out shows the single-login dialog. Logged in, or offline
		// while logged out, shows nothing more, so exactly one dialog exists at the end.
		shown(SingleDialog.class);
		TestEnv.login();
		GLSingleLoginUI.checkNetWork(game);
		GamePlus.setLogin(false);
		network(-1);
		GLSingleLoginUI.checkNetWork(game);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void wifiDialogOnlyWhenNotOnWifi() {
		network(ConnectivityManager.TYPE_MOBILE);
		GLWifiUI.checkWifi(game);
		// On mobile the Wi-Fi dialog appears, and its "设置WiFi" button opens the system Wi-Fi
		// settings. On Wi-Fi no second dialog appears.
		click(shown(WifiDialog.class).getWindow().getDecorView(), "设置WiFi");
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
		network(ConnectivityManager.TYPE_WIFI);
		GLWifiUI.checkWifi(game);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/** Checks the app's version 1.0 while the server's latest is the version given (null: the seed's 1.0). */
	private Dialog check(AtomicReference<Boolean> result, String version, boolean force) throws Exception {
		if (version != null) {
			// The server's update answer: a version, a relative APK address, and whether the
			// update is forced.
			server.gameplus.put("gameupdate", new JSONObject().put("version", version)
					.put("url", "/gameplus?c=apk").put("force", force));
		}
		// Clears the dialog record, so the latest dialog can only come from this check.
		ShadowDialog.reset();
		new GLGameApkUpdateUI(game, result::set).check();
		// The check ends either in a callback result (no update) or in a dialog.
		until(() -> result.get() != null || ShadowDialog.getLatestDialog() != null);
		return version == null ? null : shown(GameApkUpdateDialog.class);
	}

	@Test
	public void apkUpdateAsTheServerAnswers() throws Exception {
		TestEnv.login();
		AtomicReference<Boolean> result = new AtomicReference<>();
		// the latest version: no update
		check(result, null, false);
		assertEquals(false, result.get());
		// With no update the callback gets false, and the request carried the app's own version
		// "1.0".
		assertEquals("1.0", calls(server, "gameupdate").get(0).get("version"));

		result.set(null);
		View view = check(result, "2.0", false).getWindow().getDecorView();
		// The dialog's texts, joined with "|", must include the update message for "2.0" followed
		// by the two button labels in order.
		assertTrue(texts(view).contains(game.getString(R.string.gl_support_apkupdate, "2.0") + "|立即更新|取消|"));
		click(view, "立即更新");
		// The update button opens the APK address made absolute against the server and reports
		// true.
		assertEquals(server.url() + "/gameplus?c=apk", shadowOf(game).getNextStartedActivity().getDataString());
		assertEquals(true, result.get());

		// forced: no cancel button; leaving the dialog ends the game
		result.set(null);
		Dialog forced = check(result, "2.1", true);
		assertFalse(texts(forced.getWindow().getDecorView()).contains(game.getString(R.string.gl_cancel)));
		// A forced update shows no cancel label. Cancelling the dialog still reports true and
		// finishes the game's activity.
		forced.cancel();
		idle();
		assertEquals(true, result.get());
		assertTrue(game.isFinishing());
	}

	@Test
	public void onlineServiceUsesTheSupportAppElseTheDialog() {
		TestEnv.login();
		// Without the support app installed, the service page opens in a dialog with the session
		// and game id.
		GLOnlineServiceUI.show(game, "ro");
		assertEquals(server.url() + "/gameplus?c=service&sid=sid-1001&gameid=ro",
				url(web(shown(OnlineServiceDialog.class))));

		// Once the package manager knows the support app's activity, that app is started with the
		// game id as "appid", and no second dialog is shown.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.sdo.crm.kf", "com.sdo.crm.kf.main"));
		GLOnlineServiceUI.show(game, "ro");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.sdo.crm.kf.main", intent.getComponent().getClassName());
		assertEquals("ro", intent.getStringExtra("appid"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
