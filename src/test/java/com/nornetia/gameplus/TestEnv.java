package com.nornetia.gameplus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * Starts the stand-in server from the sample seed and points the app's settings at it. A test that
 * extends it runs against the server, logged in as the seed's user 1001.
 */
public class TestEnv {

	public static final String GAME_ID = "ro";

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = start();
		login();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static StandInServer start() throws Exception {
		StandInServer server = StandInServer.start("stubs/server/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("settings", 0).edit().putString("woa.server", server.url())
				.putString("gameplus.home", server.url() + "/gameplus").putString("woa.initialDelay", "10")
				.putString("woa.pollInterval", "30").commit();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		GamePlus.init(app, GAME_ID);
		return server;
	}

	/** Logs in as the seed's user 1001 with its seeded session. */
	public static void login() {
		GamePlus.setUser("1001", "sid-1001", "13912345678");
	}

	/** Runs the main looper until the reference is set (10 s at most). */
	public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		for (int i = 0; i < 1000 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("nothing arrived", ref.get());
		return ref.get();
	}
}
