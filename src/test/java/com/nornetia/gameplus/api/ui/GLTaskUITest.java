/*
 * Exercises the in-game task UI under Robolectric against the server that TestEnv provides in
 * `server`. Each test loads task entries from tasks.json into the server's "newtasks" answer, or
 * shows a task dialog directly. It then drives the icon, tip, list and dialogs, and checks both
 * the views and the requests the server recorded. Work that finishes on background threads is
 * awaited with `until`, which keeps idling the main looper. setUp resets TaskListManager and
 * builds a fresh activity. tearDown stops the UI and dismisses every shown dialog, so the next
 * test starts with none.
 */
package com.nornetia.gameplus.api.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.framework.CommonWebActivity;
import com.nornetia.gameplus.model.Task;
import com.nornetia.gameplus.ui.task.TaskFactory;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.ui.task.impl.ExpressDialog;
import com.nornetia.gameplus.ui.task.impl.LoginTaskDialog;
import com.nornetia.gameplus.ui.task.impl.NewGameTaskDialog;
import com.nornetia.gameplus.ui.task.impl.SinaWeiboActivity;
import com.nornetia.gameplus.ui.task.impl.TaskListDialog;
import com.nornetia.gameplus.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P4: in-game tasks. The stand-in hands out tasks from src/test/resources/tasks.json. */
@RunWith(RobolectricTestRunner.class)
public class GLTaskUITest extends TestEnv {

	/**
	 * Host activity that GLTaskUI attaches its icon, tip and dialogs to; built fresh in setUp.
	 */
	private Activity act;

	private GLTaskUI ui;

	/**
	 * Receives whatever the UI or a dialog passes to its finish callback (`finished::set`). It
	 * stays null until then, so a test can either await it or assert that it was never called.
	 */
	private final AtomicReference<Boolean> finished = new AtomicReference<>();

	@Before
	public void setUp() throws Exception {
		// Called before every test, and again in each round of the orientation loop, so the task
		// list starts from init's state and not from the previous test's tasks.
		TaskListManager.init();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The orientation test never assigns `ui`, and a test can fail before it does, so stop is
		// only called when there is something to stop.
		if (ui != null) {
			ui.stop();
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
	}

	/**
	 * Rereads tasks.json on every call and returns the first entry with a matching identifier,
	 * with its orientation overwritten. Each call yields a new object, so removing or changing
	 * fields in one copy does not affect a later call. The loop has no bound: an unknown
	 * identifier ends in the JSONException that getJSONObject throws past the array's end.
	 */
	private static JSONObject task(String identifier, String orientation) throws Exception {
		JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("src/test/resources/tasks.json")), UTF_8));
		for (int i = 0;; i++) {
			if (all.getJSONObject(i).getString("identifier").equals(identifier)) {
				return all.getJSONObject(i).put("orientation", orientation);
			}
		}
	}

	/**
	 * Builds the server's "newtasks" answer from the given identifiers, in the order given, all in
	 * the same orientation.
	 */
	private void give(String orientation, String... identifiers) throws Exception {
		JSONArray tasks = new JSONArray();
		for (String id : identifiers) {
			tasks.put(task(id, orientation));
		}
		server.gameplus.put("newtasks", tasks);
	}

	/**
	 * The "gameplus" section of the server seed file, from which expected login bonuses, friends
	 * and users are derived.
	 */
	private static JSONObject seed() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getJSONObject("gameplus");
	}

	/**
	 * Polls up to 1000 times, idling the main looper and sleeping 10 ms each time (about 10 s in
	 * all), so that callbacks posted from background work get run. It fails with "never happened"
	 * if the condition is still false after that.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("never happened", done.getAsBoolean());
	}

	/**
	 * Counts the requests the server recorded for one action. The checked exception is wrapped so
	 * this can be called inside `until`'s lambdas.
	 */
	private int calls(String action) {
		try {
			return server.gameplus.calls(action).size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's record of the most recently shown dialog; tests use it to reach whichever task
	 * dialog opened last.
	 */
	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startPollsShowsTheIconAndOpensTheList() throws Exception {
		// the new game task has no bonus
		JSONObject newgame = task("newgame", "1");
		newgame.remove("bonus");
		// Express first, newgame second. The list keeps that order, so row 0 is express (with a
		// bonus) and row 1 is newgame (its bonus removed).
		server.gameplus.put("newtasks", new JSONArray().put(task("express", "1")).put(newgame));
		ui = new GLTaskUI(act, finished::set);
		ui.start();
		View icon = act.findViewById(R.id.gl_task_icon);
		// the tip shows the newest task; accept opens its dialog
		View tip = act.findViewById(R.id.gl_task_panel);
		// The first poll happens on start; the tip appears once its answer is handled.
		until(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(1, calls("newtasks"));
		act.findViewById(R.id.gl_task_accept).performClick();
		assertTrue(latest() instanceof NewGameTaskDialog);
		assertEquals(View.GONE, tip.getVisibility());
		latest().findViewById(R.id.gl_btn_close).performClick();

		icon.performClick();
		TaskListDialog list = (TaskListDialog) latest();
		ListView rows = (ListView) list.findViewById(R.id.gl_task_list_view);
		// Lets the ListView lay out its rows; before that getChildCount would not reflect the two
		// tasks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getChildCount());
		// A new copy is read for the expected name, because the `newgame` object here had its
		// bonus removed.
		assertEquals(task("newgame", "1").getString("name"), ((TextView) rows.getChildAt(1).findViewById(R.id.gl_task_name)).getText());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.gl_task_bonus).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.gl_task_bonus).getVisibility());
		// Position 1 and id 1 pick the newgame row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(latest() instanceof NewGameTaskDialog);
		assertFalse(list.isShowing());

		// close keeps the task
		latest().findViewById(R.id.gl_btn_close).performClick();
		assertFalse(latest().isShowing());
		assertTrue(TaskListManager.hasTask("newgame"));
		assertEquals(View.VISIBLE, icon.getVisibility());

		// polls again a minute later, not after stop()
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After 60 s of looper time a second poll runs, shown by the server's "newtasks" count
		// rising to 2.
		until(() -> calls("newtasks") == 2);
		ui.stop();
		// After stop, two more minutes of looper time plus 200 ms of real time give any pending
		// poll a chance to run; the count must stay at 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		Thread.sleep(200);
		assertEquals(2, calls("newtasks"));
	}

	@Test
	public void oneTaskOpensItsDialogAndOkFinishesIt() throws Exception {
		// a bonus that is not a whole number
		JSONObject express = task("express", "0").put("bonus", "1.5");
		server.gameplus.put("newtasks", new JSONArray().put(express));
		ui = new GLTaskUI(act, finished::set);
		ui.start();
		View icon = act.findViewById(R.id.gl_task_icon);
		// the new task's tip, then the icon once it times out
		View tip = act.findViewById(R.id.gl_task_panel);
		until(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(express.getString("name"), ((TextView) act.findViewById(R.id.gl_task_title)).getText());
		assertEquals(express.getString("bonus"), ((TextView) act.findViewById(R.id.gl_task_bonus_sum)).getText());
		// its bonus icon: the task's own image, once downloaded
		Bitmap served = BitmapFactory.decodeStream(new URL(server.url() + express.getString("bonus_icon")).openStream());
		View bonusIcon = act.findViewById(R.id.gl_task_bonus_icon);
		until(() -> bonusIcon.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) bonusIcon.getBackground()).getBitmap().getWidth() == served.getWidth());
		// While the tip is up the icon stays hidden.
		assertEquals(View.GONE, icon.getVisibility());
		// Three seconds of looper time are enough for the tip to time out and hand over to the
		// icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		assertTrue(latest() instanceof ExpressDialog);

		// Records every view added to the activity's content after OK, to catch the award view
		// that flies up.
		List<View> shown = new ArrayList<>();
		((ViewGroup) act.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				shown.add(child);
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		latest().findViewById(R.id.gl_btn_ok).performClick();
		assertTrue(TestEnv.await(finished));
		assertEquals(express.getString("id"), server.gameplus.calls("finishtask").get(0).get("taskid"));
		// Finishing removes the task; with no tasks left the icon hides again.
		assertFalse(TaskListManager.hasTask("express"));
		assertEquals(View.GONE, icon.getVisibility());
		// the award flew up over the game and went away
		assertEquals(1, shown.size());
		assertEquals(express.getString("bonus"), ((TextView) shown.get(0).findViewById(R.id.gl_task_bonus_sum)).getText());
		// Exactly one award view was added, it showed the bonus, and it was removed again by the
		// end.
		assertNull(shown.get(0).getParent());
	}

	@Test
	public void loginTaskOpensAtOnceAndCancelRejectsIt() throws Exception {
		// The login task is second, yet it opens its dialog at once without a tap, while the icon
		// stays hidden.
		give("0", "express", "login");
		ui = new GLTaskUI(act, finished::set);
		ui.start();
		until(() -> latest() instanceof LoginTaskDialog);
		View icon = act.findViewById(R.id.gl_task_icon);
		assertEquals(View.GONE, icon.getVisibility());

		latest().findViewById(R.id.gl_btn_cancel).performClick();
		// Cancel sends "rejecttask" with the login task's id. It removes only that task, brings
		// the icon back for express, and never calls the finish callback.
		until(() -> calls("rejecttask") == 1);
		assertEquals(task("login", "0").getString("id"), server.gameplus.calls("rejecttask").get(0).get("taskid"));
		assertFalse(latest().isShowing());
		assertFalse(TaskListManager.hasTask("login"));
		assertTrue(TaskListManager.hasTask("express"));
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertNull(finished.get());
	}

	/** The device's address book: one contact with two numbers. */
	private RoboCursor addressBook() {
		RoboCursor people = new RoboCursor();
		people.setColumnNames(Arrays.asList("_id", "display_name", "has_phone_number"));
		// The "has_phone_number" value "1" is what makes the phone cursor get consulted for this
		// contact.
		people.setResults(new Object[][] { { "1", "小红", "1" } });
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList("data1"));
		phones.setResults(new Object[][] { { "138-0000-0001" }, { "13800000002" } });
		// Both cursors are registered per URI on Robolectric's content resolver. The people cursor
		// is returned so a test can check that the dialog closed it.
		shadowOf(act.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, people);
		shadowOf(act.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
		return people;
	}

	@Test
	public void eachDialogOpensInItsOrientationAndDoesItsOk() throws Exception {
		JSONObject seed = seed();
		// each task once, in either orientation; weibo bound (0) and not yet bound (1)
		String[][] kinds = { { "login", "login", "0" }, { "express", "express", "1" }, { "newgame", "newgame", "0" },
				{ "friend", "sharefriend", "1" }, { "invite", "addfriend", "0" }, { "weibo", "shareweibo", "0" },
				{ "weibo", "shareweibo", "1" }, { "contact", "contacts", "1" } };
		for (String[] kind : kinds) {
			String orientation = kind[2];
			String at = kind[0] + " " + orientation;
			// Each round gets a freshly started server and login, so request counts such as
			// `calls("finishtask")` start from zero.
			server.stop();
			server = TestEnv.start();
			TestEnv.login();
			// Whether weibo is bound follows the orientation, and the same flag also picks the
			// layout. For example, {"express","express","1"} expects
			// gl_task_express_portait_dialog, and "0" expects gl_task_express_dialog.
			boolean bound = "0".equals(orientation);
			server.gameplus.put("weiboBound", bound);
			if (kind[0].equals("invite")) {
				// 1001 has no friends yet: everyone else is a stranger to him
				server.gameplus.put("friends", new JSONObject());
			}
			// the server holds the task that the dialog finishes
			give(orientation, kind[0]);
			// Clears the callback result and the task list left by the previous round.
			finished.set(null);
			TaskListManager.init();
			JSONObject json = task(kind[0], orientation);
			// Each value that starts with "/" gets the server address put in front of it, so
			// "/x.png" becomes server.url() + "/x.png"; other values stay as they are.
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// as the stand-in sends them: its addresses in full
				json.put(key, json.getString(key).replaceFirst("^/", server.url() + "/"));
			}
			// The task is shown straight through TaskFactory rather than through GLTaskUI, so no
			// polling takes part in this test.
			Task task = JsonUtils.bindData(json.toString(), Task.class);
			TaskListManager.addTask(task);
			RoboCursor people = addressBook();
			TaskFactory.showTaskDialog(act, task, finished::set);
			Dialog d = latest();
			assertTrue(at, d.isShowing());
			int layout = act.getResources().getIdentifier("gl_task_" + kind[1] + (bound ? "" : "_portait") + "_dialog", "layout", act.getPackageName());
			// the layout of the orientation: its body's width
			View expected = ((ViewGroup) act.getLayoutInflater().inflate(layout, null)).getChildAt(1);
			View shown = ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
			assertEquals(at, expected.getLayoutParams().width, shown.getLayoutParams().width);
			// Only the unbound weibo case sets this to false, because that path opens the binding
			// page instead of finishing the task.
			boolean finishes = true;
			switch (kind[0]) {
			case "login": {
				JSONObject bonus = seed.getJSONObject("loginbonus");
				// The title is formatted with the seed's current day, and the five day fields show
				// bonus1 to bonus5 in order.
				assertEquals(act.getString(R.string.gl_task_login_title, bonus.getString("cur_day")), text(d, R.id.gl_task_login_title));
				int[] days = { R.id.gl_task_login_bonus1, R.id.gl_task_login_bonus2, R.id.gl_task_login_bonus3, R.id.gl_task_login_bonus4, R.id.gl_task_login_bonus5 };
				for (int i = 0; i < 5; i++) {
					assertEquals(bonus.getString("bonus" + (i + 1)), text(d, days[i]));
				}
				d.findViewById(R.id.gl_btn_ok).performClick();
				break;
			}
			case "express": {
				d.findViewById(R.id.gl_btn_ok).performClick();
				Intent page = shadowOf(act).getNextStartedActivity();
				assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
				// OK opens the common web page on the "gameplus" endpoint, with the task's extend2
				// value as the `c` parameter.
				assertTrue(page.getStringExtra("uri"), page.getStringExtra("uri").startsWith(server.url() + "/gameplus?c=" + json.getString("extend2") + "&"));
				break;
			}
			case "newgame": {
				d.findViewById(R.id.gl_btn_ok).performClick();
				// The install intent only follows the download, which runs in the background, so
				// the test has to wait for it.
				until(() -> shadowOf(act).peekNextStartedActivity() != null);
				Intent install = shadowOf(act).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, install.getAction());
				assertEquals("application/vnd.android.package-archive", install.getType());
				assertEquals(1, calls("download"));
				break;
			}
			case "friend":
			case "invite": {
				// the shown users: the seed's friends of 1001, or (invite) everyone but 1001
				List<String> ids = new ArrayList<>(), names = new ArrayList<>();
				// The friend list of user 1001 is kept as JSON text. Matching the quoted id means
				// that, for example, "1002" matches "\"1002\"" but "100" does not.
				String friends = seed.getJSONObject("friends").getJSONArray("1001").toString();
				JSONArray users = seed.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					String id = users.getJSONObject(i).getString("userid");
					// Invite counts every user except 1001, because this round's server was given
					// an empty friends object.
					if (!id.equals("1001") && (kind[0].equals("invite") || friends.contains('"' + id + '"'))) {
						ids.add(id);
						names.add(users.getJSONObject(i).getString("nickname"));
					}
				}
				String first = names.get(0);
				// Rows load asynchronously; the first expected nickname, in seed order, is the one
				// shown first.
				until(() -> text(d, R.id.friend_one_nickname).equals(first));
				d.findViewById(R.id.gl_btn_ok).performClick();
				if (kind[0].equals("friend")) {
					until(() -> calls("sendgamemail") == 1);
					Map<String, String> mail = server.gameplus.calls("sendgamemail").get(0);
					// One game mail goes to all shown users at once, with their ids joined by
					// commas in seed order.
					assertEquals(String.join(",", ids), mail.get("uids"));
					assertEquals(TestEnv.GAME_ID, mail.get("game"));
					assertEquals(act.getString(R.string.gl_recommendgamemailhint), mail.get("content"));
				} else {
					// Invite sends one "addfriend" request per user.
					until(() -> calls("addfriend") == ids.size());
					List<String> added = new ArrayList<>();
					for (Map<String, String> call : server.gameplus.calls("addfriend")) {
						added.add(call.get("uid"));
					}
					// sent side by side, in any order
					added.sort(null);
					ids.sort(null);
					assertEquals(ids, added);
				}
				break;
			}
			case "weibo": {
				d.findViewById(R.id.gl_btn_ok).performClick();
				// OK first asks the server whether weibo is bound. If bound, it posts the content,
				// which starts with a space, then extend1, then "。". If unbound, it opens the
				// binding page and posts nothing.
				until(() -> calls("checkbindweibo") == 1);
				if (bound) {
					until(() -> calls("weibopost") == 1);
					assertTrue(server.gameplus.calls("weibopost").get(0).get("content").startsWith(" " + json.getString("extend1") + "。"));
				} else {
					until(() -> shadowOf(act).peekNextStartedActivity() != null);
					Intent bind = shadowOf(act).getNextStartedActivity();
					assertEquals(SinaWeiboActivity.class.getName(), bind.getComponent().getClassName());
					assertTrue(bind.getStringExtra("uri").startsWith(server.url() + "/gameplus?c=sinaweibo&"));
					assertEquals(0, calls("weibopost"));
					finishes = false;
				}
				break;
			}
			case "contact": {
				ListView list = (ListView) d.findViewById(android.R.id.list);
				shadowOf(Looper.getMainLooper()).idle();
				// The single contact's two numbers become two rows, and the people cursor has
				// already been closed.
				assertEquals(at, 2, list.getChildCount());
				assertTrue(at, people.getCloseWasCalled());
				// OK with no one ticked sends nothing and keeps this task and the others
				TaskListManager.addTask(JsonUtils.bindData(task("invite", orientation).toString(), Task.class));
				d.findViewById(R.id.gl_btn_ok).performClick();
				assertFalse(at, d.isShowing());
				assertTrue(at, TaskListManager.hasTask("contact") && TaskListManager.hasTask("invite"));
				// shown again, it reads the contacts again
				addressBook();
				d.show();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(at, 2, list.getChildCount());
				list.getChildAt(0).findViewById(R.id.btn_check).performClick();
				d.findViewById(R.id.gl_btn_ok).performClick();
				// Ticking the first row sends the SMS to "138-0000-0001" with its dashes stripped,
				// that is "13800000001".
				assertEquals("138-0000-0001".replace("-", ""), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
				assertTrue(at, TaskListManager.hasTask("invite"));
				break;
			}
			}
			// For a task that finishes, the callback fires and "finishtask" carries the task's id.
			// For the unbound weibo case, after a short wait, there is no such request and the
			// task is kept. In both cases the dialog must end up closed.
			if (finishes) {
				assertTrue(at, TestEnv.await(finished));
				assertEquals(at, json.getString("id"), server.gameplus.calls("finishtask").get(0).get("taskid"));
			} else {
				Thread.sleep(200);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(at, 0, calls("finishtask"));
				assertTrue(at, TaskListManager.hasTask(kind[0]));
			}
			assertFalse(at, d.isShowing());
		}
	}
}
