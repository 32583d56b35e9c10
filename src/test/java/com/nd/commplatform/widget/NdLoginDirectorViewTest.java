/*
 * Runs the auto-login director view inside a panel opened the way NdPlatformPanelHelperTest opens
 * it. The static fields ca.closed and ca.loginFrom show whether the view closed or opened the
 * login. Each test sets the session id and, through show(), the login config before the view is
 * built. It then advances the paused main looper with idle(ms) to follow the view's timing.
 */
package com.nd.commplatform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.nd.commplatform.d.c.a;
import com.nd.commplatform.d.c.b;
import com.nd.commplatform.d.c.ca;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nornetia.gameplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** N1: the auto-login director, shown in the panel as the host shows it. */
@RunWith(RobolectricTestRunner.class)
public class NdLoginDirectorViewTest {

	private Activity activity;
	private NdPlatformPanelHelper panel;
	private NdLoginDirectorView director;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		panel = NdPlatformPanelHelperTest.open(activity);
		// These statics outlive a test, so they are reset before each one.
		ca.closed = false;
		ca.loginFrom = null;
		a.a().setSessionId(null);
		b.a().setResultCode(0);
	}

	private Button show(boolean autoLogin) {
		NdLoginConfig config = new NdLoginConfig();
		config.setAutoLogin(autoLogin);
		a.a().setLoginConfig(config);
		director = new NdLoginDirectorView(activity);
		panel.showInnerContent(director, true, 0);
		// Tests read this button's text and visibility to tell waiting from giving up.
		return (Button) director.findViewById(R.id.nd_goto_login);
	}

	private static void idle(long ms) {
		// Moves the looper's clock forward and runs every task that falls due; idle(0) runs only
		// those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void assertText(int id, Button button) {
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(activity.getString(id), button.getText().toString());
	}

	@Test
	public void autoLoginOffShowsTheButtonAndAClickOpensTheLogin() {
		Button button = show(false);
		assertText(R.string.nd_btn_login, button);
		button.performClick();
		assertSame(director, ca.loginFrom);
	}

	@Test
	public void withASessionIdItLogsInAndClosesOnSuccess() {
		a.a().setSessionId("s-1");
		Button button = show(true);
		assertText(R.string.gl_login_waitting, button);
		button.performClick();
		// A click while waiting does not open the login.
		assertNull(ca.loginFrom);
		idle(0);
		assertTrue(ca.closed);
	}

	@Test
	public void aFailedLoginShowsTheButton() {
		a.a().setSessionId("s-1");
		// Result code -1 is the failing case; the 0 set in setUp is the succeeding one.
		b.a().setResultCode(-1);
		Button button = show(true);
		idle(0);
		assertFalse(ca.closed);
		assertText(R.string.nd_btn_login, button);
	}

	@Test
	public void withoutASessionIdItChecksEvery2sAndGivesUpAfterTheFifthRetry() {
		// A blank id counts as missing, so the director keeps waiting instead of logging in.
		a.a().setSessionId("  ");
		Button button = show(true);
		// At 11,999 ms the waiting text still shows; one more millisecond, at 12,000 ms, switches
		// it to the login text without closing.
		idle(11_999);
		assertText(R.string.gl_login_waitting, button);
		idle(1);
		assertText(R.string.nd_btn_login, button);
		assertFalse(ca.closed);
	}

	@Test
	public void aSessionIdThatComesLaterIsTakenAtTheNextCheck() {
		show(true);
		// The id appears at 3,000 ms and is taken at 4,000 ms, the second 2 s check, not at once:
		// at 3,999 ms nothing has closed.
		idle(3_000);
		a.a().setSessionId("s-2");
		idle(999);
		assertFalse(ca.closed);
		idle(1);
		assertTrue(ca.closed);
	}
}
