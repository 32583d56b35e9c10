package com.welranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.ui.home.HomeActivity;
import com.nornetia.gameplus.ui.pay.PayWebDialog;
import com.nornetia.gameplus.ui.support.OnlineServiceDialog;
import com.nornetia.gameplus.ui.woa.WoaLoginDialog;
import com.quararex.woa.SessionGuard;
import com.welranex2.ragnarokOnline.Application;
import com.welranex2.ragnarokOnline.iSoundName;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.iAudioManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import engine.Engine;
import standin.StandInServer;

/** G1 to G10: the engine's calls through WelranexUtils into the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private StandInServer server;

	/**
	 * Kept so a test can drive the activity's lifecycle; the music test pauses and resumes it.
	 */
	private ActivityController<Application> controller;

	private Application game;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
		// the SMS manager outlives a test
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Static state outlives a test instance, so it is reset here: login off, no shared toast,
		// and the audio manager singleton cleared by reflection so the previous test's one does
		// not carry over.
		GamePlus.setLogin(false);
		WelranexUtils.toast = null;
		ReflectionHelpers.setStaticField(iAudioManager.class, "instance", null);
		// Every data source reports a 1000 ms length and no preparation delay, so any track the
		// game names can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() runs create, start, postCreate, resume and visible, so the activity is resumed
		// and visible on return.
		controller = Robolectric.buildActivity(Application.class).setup();
		game = controller.get();
		// Drains the callbacks made during startup so each test's assertions see only what its own
		// calls caused.
		Engine.takeCalls();
	}

	@After
	public void tearDown() {
		server.stop();
		SessionGuard.release();
	}

	/**
	 * Polls up to 1000 times, about ten seconds: each round runs the main looper's queued work,
	 * then sleeps so background threads such as HTTP calls can progress.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checks once more after the loop, so a condition still false fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The login dialog is up: plays the operator for its login SMS and waits until the login is through. */
	private void completeLogin() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WoaLoginDialog && dialog.isShowing());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Waits for the dialog to send its login SMS.
		until(() -> sms.getLastSentTextMessageParams() != null);
		String text = sms.getLastSentTextMessageParams().getText();
		// Cleared so a later wait does not pick up this same message.
		sms.clearLastSentTextMessageParams();
		server.woa.deliverSms("13912345678", text);
		// The dialog closing marks the end of the login.
		until(() -> !dialog.isShowing());
	}

	private static String url(Dialog dialog) {
		// Takes the dialog's web view as the first child of its content frame; a layout with
		// anything else first makes the cast fail.
		ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void startSetsTheBridgeAndTheGameIdFromTheSetting() throws Exception {
		game.getSharedPreferences("settings", 0).edit().putString("game.id", "g2").commit();
		// A second activity reads the setting written just above while it starts.
		Application second = Robolectric.buildActivity(Application.class).setup().get();
		// The bridge's static app field must move to the newest activity.
		assertSame(second, WelranexUtils.app);
		assertEquals("g2", GamePlus.getGameId());
		assertTrue(second.findViewById(R.id.textField).isShown());
	}

	@Test
	public void loginShowsTheDialogAndHandsTheUserNameToTheEngine() throws Exception {
		assertEquals(0, WelranexUtils.GPlusIsLogin());
		WelranexUtils.GPlusLogin();
		completeLogin();
		assertEquals(1, WelranexUtils.GPlusIsLogin());
		// Each callback is one line ending in a newline, so this exact string means exactly one
		// callback was made.
		assertEquals("nativeGPlusLoginSuccess 剑士\n", Engine.takeCalls());
	}

	@Test
	public void changeAccountSignsOutAndShowsTheLoginAgain() throws Exception {
		TestEnv.login();
		assertEquals(1, WelranexUtils.GPlusIsLogin());
		WelranexUtils.GPlusChangeAccount();
		assertEquals(0, WelranexUtils.GPlusIsLogin());
		assertNull(GamePlus.getUserSid());
		// Signing out keeps the launcher alive so the login dialog can be shown again.
		assertFalse(game.isFinishing());
		completeLogin();
		assertEquals(1, WelranexUtils.GPlusIsLogin());
	}

	/**
	 * Runs one purchase and returns its order id, after checking that the IAP flag stays 1 while
	 * the pay dialog shows and drops to 0 once it is dismissed.
	 */
	private String purchase(String cbURL) throws Exception {
		WelranexUtils.GPlusDoProcessIAP(cbURL, 10, 100);
		assertEquals(1, WelranexUtils.GPlusIsProcessIAP());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PayWebDialog && dialog.isShowing());
		Uri page = Uri.parse(url(dialog));
		String orderId = page.getQueryParameter("ordersngame");
		assertTrue(orderId.startsWith("ro"));
		// Dismissing the pay dialog is what ends the purchase in this test.
		dialog.dismiss();
		until(() -> WelranexUtils.GPlusIsProcessIAP() == 0);
		// The server is new for each test, so the first orderstatus call is this purchase's, and
		// it must ask about the order id on the pay page.
		assertEquals(orderId, server.gameplus.calls("orderstatus").get(0).get("ordersngame"));
		return orderId;
	}

	@Test
	public void unpaidPurchaseOpensThePayPageAndCallsNoEngine() throws Exception {
		TestEnv.login();
		purchase("http://game.example/notify?u=1&s=2");
		assertEquals("", Engine.takeCalls());
	}

	/** Billing that has taken the payment: hands each request on to the stand-in and turns its order status to paid. */
	private HttpServer paidBilling() throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String answer = HttpConnecter.get(server.url() + ex.getRequestURI());
			if (ex.getRequestURI().getQuery().contains("a=orderstatus")) {
				// The plain text replace only matches if the reply has no spaces around the colon.
				answer = answer.replace("\"transStatus\":\"00\"", "\"transStatus\":\"01\"");
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count, not the character count, because replies can hold
			// Chinese text.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		game.getSharedPreferences("settings", 0).edit()
				.putString("gameplus.home", "http://127.0.0.1:" + http.getAddress().getPort() + "/gameplus").commit();
		Config.load(game);
		return http;
	}

	@Test
	public void paidPurchaseHandsOrderAndUserToTheEngine() throws Exception {
		// Logs in through the dialog, then drains the login callback so only the purchase callback
		// is left to check.
		WelranexUtils.GPlusLogin();
		completeLogin();
		Engine.takeCalls();
		HttpServer billing = paidBilling();
		String orderId = purchase("http://game.example/notify");
		billing.stop(0);
		// Only the rewritten orderstatus reply differs from the unpaid test, and it makes the
		// engine receive the order id and the user name.
		assertEquals("nativeGPlusIAPSuccess " + orderId + " 剑士\n", Engine.takeCalls());
	}

	@Test
	public void customerServiceOpensTheDialogOrTheSupportApp() throws Exception {
		WelranexUtils.LaunchCS();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OnlineServiceDialog && dialog.isShowing());
		// Without the support app installed, the service page opens in a dialog with the game id
		// ro.
		assertTrue(url(dialog).startsWith(server.url() + "/gameplus?c=service&") && url(dialog).endsWith("&gameid=ro"));

		// Once the package manager knows the support app's activity, the same call starts that app
		// instead, passing appid ro.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.sdo.crm.kf", "com.sdo.crm.kf.main"));
		WelranexUtils.LaunchCS();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.sdo.crm.kf.main", intent.getComponent().getClassName());
		assertEquals("ro", intent.getStringExtra("appid"));
	}

	@Test
	public void forumOpensTheCommunity() {
		WelranexUtils.LaunchBBS();
		assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceQueriesFollowTheNetworkAndTheSettings() {
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		// Arguments: detailed state, network type, subtype, available, state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, WelranexUtils.GetNetworkStatus());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi gives 1, mobile gives 2 and no active network gives 0.
		assertEquals(2, WelranexUtils.GetNetworkStatus());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, WelranexUtils.GetNetworkStatus());

		assertEquals("127.0.0.1", WelranexUtils.GetGameServerIP());
		game.getSharedPreferences("settings", 0).edit().putString("game.server.ip", "10.0.0.7").commit();
		// The setting is read on each call, so a change takes effect without restarting the
		// activity.
		assertEquals("10.0.0.7", WelranexUtils.GetGameServerIP());
	}

	@Test
	public void exitFinishesTheActivity() {
		WelranexUtils.ExitGame();
		assertTrue(game.isFinishing());
	}

	@Test
	public void musicLoopsTheIndexedTrackPausesWithTheGameAndStops() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer created from here on, so the test can count and inspect them.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		WelranexUtils.StartMusic(3);
		ShadowMediaPlayer first = shadowOf(players.get(0));
		assertEquals(State.STARTED, first.getState());
		assertTrue(players.get(0).isLooping());
		// The track is the resource named by iSoundName.Music at the given index.
		assertEquals(DataSource.toDataSource("android.resource://" + game.getPackageName() + "/" + iSoundName.Music[3]),
				first.getDataSource());

		WelranexUtils.StartMusic(21);
		// StartMusic(21) makes no new player while track 3 plays.
		assertEquals(1, players.size());
		controller.pause();
		assertEquals(State.PAUSED, first.getState());
		controller.resume();
		assertEquals(State.STARTED, first.getState());
		iAudioManager.getInstance(game).setMusicVolume(40);
		// The volume is a percentage: 40 gives a player volume of 0.4.
		assertEquals(0.4f, first.getLeftVolume(), 0.001f);

		WelranexUtils.StopMusic();
		assertEquals(State.STOPPED, first.getState());
		iAudioManager.getInstance(game).resumeMusic();
		// resumeMusic does not restart a stopped track; playMusic on the next line does.
		assertEquals(State.STOPPED, first.getState());
		iAudioManager.getInstance(game).playMusic();
		assertEquals(State.STARTED, first.getState());
		WelranexUtils.StartMusic(5);
		// A new index releases the old player (END) and starts a second one.
		assertEquals(State.END, first.getState());
		assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
	}

	@Test
	public void messagesShareOneToast() throws Exception {
		WelranexUtils.showMessage("签到成功");
		until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		WelranexUtils.showMessage(R.string.gl_login_waitting);
		String text = game.getString(R.string.gl_login_waitting);
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ShadowToast.shownToastCount());
		// The bridge's static toast field holds the latest toast shown, which is why setUp clears
		// it.
		assertSame(ShadowToast.getLatestToast(), WelranexUtils.toast);
	}
}
