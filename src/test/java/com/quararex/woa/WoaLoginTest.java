/*
 * Runs OpenAPI.mobileLogin and getMobileNumber end to end against the test server. The test plays
 * the operator: operator() waits for the app's SMS and delivers its text to the server as if sent
 * from PHONE, which lets the task finish. Results arrive through callbacks, possibly on another
 * thread, and are gathered with AtomicReference and TestEnv.await. setUp starts the server, clears
 * the SMS shadow and sets woa.pollTotal. tearDown stops the server and releases SessionGuard, so a
 * guard held by one test cannot block the next.
 */
package com.quararex.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.nornetia.gameplus.TestEnv;
import com.quararex.woa.android.OpenAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WoaLoginTest {

	static final String PHONE = "13912345678";

	static final String APP_ID = "10001";

	private StandInServer server;

	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.start();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		app = RuntimeEnvironment.getApplication();
		// pollTotal limits how long a task waits for the SMS round trip: "8000" lets it finish,
		// while pollsTimeOutWhenNoSmsArrives lowers it to "200" to force a timeout.
		app.getSharedPreferences("settings", 0).edit().putString("woa.pollTotal", "8000").commit();
	}

	@After
	public void tearDown() {
		server.stop();
		SessionGuard.release();
	}

	/** Waits for the app's SMS and hands it to the stand-in as sent from PHONE. */
	private ShadowSmsManager.TextSmsParams operator() throws InterruptedException {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Up to 500 checks 10 ms apart, about 5 seconds, before failing with "no SMS sent".
		for (int i = 0; i < 500 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(10);
		}
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertNotNull("no SMS sent", sent);
		// Cleared so the next call waits for a new message instead of seeing this one again.
		sms.clearLastSentTextMessageParams();
		server.woa.deliverSms(PHONE, sent.getText());
		return sent;
	}

	private Object[] login(boolean playOperator) throws InterruptedException {
		AtomicReference<Object[]> result = new AtomicReference<>();
		OpenAPI.mobileLogin(app, APP_ID, false, (code, message, ticket) -> result.set(new Object[] { code, message, ticket }));
		if (playOperator) {
			ShadowSmsManager.TextSmsParams sent = operator();
			// The login SMS must go to this number and start with WOAL; reading the number sends
			// one starting with WOAM.
			assertEquals("10690000", sent.getDestinationAddress());
			assertTrue(sent.getText().startsWith("WOAL"));
		}
		return TestEnv.await(result);
	}

	private Object[] readNumber(boolean playOperator) throws InterruptedException {
		AtomicReference<Object[]> result = new AtomicReference<>();
		OpenAPI.getMobileNumber(app, APP_ID, false, (code, message, mobile) -> result.set(new Object[] { code, message, mobile }));
		if (playOperator) {
			assertTrue(operator().getText().startsWith("WOAM"));
		}
		return TestEnv.await(result);
	}

	@Test
	public void quickLoginBySmsGivesTheTicket() throws Exception {
		Object[] r = login(true);
		assertEquals(0, r[0]);
		assertEquals(PHONE, server.woa.phoneOfTicket((String) r[2]));
	}

	@Test
	public void cachedCredentialLogsInAgainWithoutSms() throws Exception {
		// The second login reuses the cached credential: it sends no SMS and gets a new ticket
		// that still maps to PHONE.
		String first = (String) login(true)[2];
		Object[] r = login(false);
		assertEquals(0, r[0]);
		assertTrue(!first.equals(r[2]));
		assertEquals(PHONE, server.woa.phoneOfTicket((String) r[2]));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void readsThePhoneNumberAfterTheSmsRoundTrip() throws Exception {
		login(true);
		Object[] r = readNumber(true);
		assertEquals(0, r[0]);
		assertEquals(PHONE, r[2]);
		assertEquals(PHONE, AccountStore.getLocalMobile(app));
		// the number goes to the caller, not to the device log
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(PHONE)));
	}

	@Test
	public void statsOfBothTasksReachTheServer() throws Exception {
		login(true);
		readNumber(true);
		List<JSONObject> stats = null;
		// Stats reach the server asynchronously, so the loop polls up to about 5 seconds for the
		// action "130" entry before checking both.
		for (int i = 0; i < 500; i++) {
			stats = server.woa.stats();
			if (stats.stream().anyMatch(s -> s.optString("action").equals("130"))) {
				break;
			}
			Thread.sleep(10);
		}
		assertTrue(stats.stream().anyMatch(s -> s.optInt("type") == 30 && s.optString("action").equals("150")
				&& s.optInt("code") == 0 && s.optString("appId").equals(APP_ID)));
		assertTrue(stats.stream().anyMatch(s -> s.optString("action").equals("130") && s.optInt("code") == 0));
	}

	@Test
	public void preconditionFailuresGiveTheirCodesAndSendNothing() throws Exception {
		AtomicReference<Object[]> result = new AtomicReference<>();
		// A null app id gives -10801004; reading the number with no earlier login gives -10801309.
		OpenAPI.mobileLogin(app, null, false, (code, message, ticket) -> result.set(new Object[] { code, message }));
		assertEquals(-10801004, TestEnv.await(result)[0]);
		assertEquals(-10801309, readNumber(false)[0]);

		// These steps set the app id, save a credential, authorize the app and then drop the
		// cached credential, so the next calls get past those checks and reach the permission
		// checks.
		AccountStore.setAppId(app, APP_ID);
		AccountStore.saveCredential(app, APP_ID, "t");
		AppAuth.authorize(app, APP_ID);
		AccountStore.clearCachedCredential(app);
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals(-10801014, readNumber(false)[0]);
		assertEquals(-10801014, login(false)[0]);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// With network-state permission denied the code is -10801016. With INTERNET also denied it
		// becomes -10801013, so INTERNET is checked first.
		assertEquals(-10801016, login(false)[0]);
		shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
		assertEquals(-10801013, login(false)[0]);
		// no SIM: the SMS fails at once
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// With the SIM absent, both tasks fail with -10801006 and "短信发送失败", and no SMS is
		// recorded.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Object[] r = login(false);
		assertEquals(-10801006, r[0]);
		assertEquals("短信发送失败", r[1]);
		AppAuth.authorize(app, APP_ID);
		assertEquals(-10801006, readNumber(false)[0]);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void busyWhileAnotherTaskHoldsTheGuard() throws Exception {
		// The test takes the guard itself; both tasks are refused with -10801019 and leave the
		// guard held, so tryAcquire still fails.
		assertTrue(SessionGuard.tryAcquire());
		assertEquals(-10801019, login(false)[0]);
		// the refused tasks leave the guard with its holder
		assertFalse(SessionGuard.tryAcquire());
		assertEquals(-10801019, readNumber(false)[0]);
		assertFalse(SessionGuard.tryAcquire());
	}

	@Test
	public void pollsTimeOutWhenNoSmsArrives() throws Exception {
		// With pollTotal lowered to "200" and no operator reply, login fails with -10801007 and
		// "超时"; after authorizing again, the number read fails with -10801012.
		app.getSharedPreferences("settings", 0).edit().putString("woa.pollTotal", "200").commit();
		Object[] r = login(false);
		assertEquals(-10801007, r[0]);
		assertEquals("超时", r[1]);
		AppAuth.authorize(app, APP_ID);
		assertEquals(-10801012, readNumber(false)[0]);
	}
}
