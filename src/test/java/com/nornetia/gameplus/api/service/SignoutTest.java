/*
 * Puts a cached credential and a login task in place for the user TestEnv logs in, signs out once,
 * then checks each kind of state that signout clears and the one it keeps.
 */
package com.nornetia.gameplus.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.local.UserStorage;
import com.nornetia.gameplus.model.Task;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.util.JsonUtils;
import com.quararex.woa.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P11: signing out clears the stored user, the login state, the WOA auto-login data and the tasks. */
@RunWith(RobolectricTestRunner.class)
public class SignoutTest extends TestEnv {

	@Test
	public void signoutClearsEverything() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Saved directly so there is a credential for signout to remove.
		AccountStore.saveCredential(act, "10001", "ticket-1");
		TaskListManager.addTask(JsonUtils.bindData("{\"identifier\":\"login\"}", Task.class));
		assertTrue(TaskListManager.hasTask("login"));

		GLSignoutHelper.signout(act);

		assertFalse(GamePlus.isLogin());
		assertNull(GamePlus.getUserSid());
		// Reloaded from storage so the check covers what was persisted, not only what is in
		// memory.
		UserStorage.load();
		assertNull(GamePlus.getUserId());
		assertNull(AccountStore.getCachedCredential(act));
		assertFalse(TaskListManager.hasTask("login"));
		// Signout also leaves a change_account flag set to true in the default preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("change_account", false));
		// The game id is the one thing signout keeps.
		assertEquals(TestEnv.GAME_ID, GamePlus.getGameId());
	}
}
