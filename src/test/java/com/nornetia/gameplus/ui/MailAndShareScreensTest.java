/*
 * Drives the mail screens and the SMS share screen against the TestEnv server: reading and
 * replying, deleting, sending to friends picked in SelectFriendActivity, and texting picked
 * contacts. Each activity is built with Robolectric. Rows are read only after idling the main
 * looper, and `until` polls up to 10 s for work done in the background. setUp clears a static in
 * BaseNativeActivity and the last SMS record, so one test's activity and SMS do not carry over
 * into the next.
 */
package com.nornetia.gameplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.framework.BaseNativeActivity;
import com.nornetia.gameplus.model.Message;
import com.nornetia.gameplus.ui.friend.LocalContactsActivity;
import com.nornetia.gameplus.ui.mail.ReadMailActivity;
import com.nornetia.gameplus.ui.mail.SelectFriendActivity;
import com.nornetia.gameplus.ui.mail.SendMailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** S2 read mail, S3 send mail to picked friends, S4 share by SMS (S7's no-location dialog opens from HomeActivity: HomeActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class MailAndShareScreensTest extends TestEnv {

	@Before
	public void setUp() throws Exception {
		// BaseNativeActivity keeps the first activity's resources and inflater in statics
		java.lang.reflect.Field res = BaseNativeActivity.class.getDeclaredField("mResources");
		// Setting the static to null makes the next activity load its own resources rather than
		// reuse the ones held from an earlier test.
		res.setAccessible(true);
		res.set(null, null);
		// ShadowSmsManager only keeps the last SMS sent, so it is cleared before each test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	@Test
	public void readMailListsRepliesAndDeletesPickedMessages() throws Exception {
		ReadMailActivity act = Robolectric
				.buildActivity(ReadMailActivity.class, new Intent().putExtra("fuserid", "1002")).setup().get();
		ListView list = act.findViewById(android.R.id.list);
		// The conversation with user 1002: incoming text appears on the left with the sender's
		// name, and the user's own text on the right after "我：".
		until(() -> list.getCount() == 2);
		assertEquals("牧师：一起打副本吗", text(list, 0, R.id.gl_readmail_content_left_msg));
		assertEquals("我：好", text(list, 1, R.id.content_right));

		((TextView) act.findViewById(R.id.gl_edit_readmail_replymailcontent)).setText("明天见");
		act.findViewById(R.id.gl_btn_send_mail).performClick();
		// A reply goes to 1002 as "sendmessage" and is appended as a third row.
		until(() -> list.getCount() == 3);
		Map<String, String> sent = server.gameplus.calls("sendmessage").get(0);
		assertEquals("1002", sent.get("uids"));
		assertEquals("明天见", sent.get("content"));
		assertEquals("我：明天见", text(list, 2, R.id.content_right));

		// "func" shows the delete panel, where each row gets a checkbox.
		act.findViewById(R.id.func).performClick();
		View deletePanel = act.findViewById(R.id.gl_readmail_deletemail_panel);
		assertEquals(View.VISIBLE, deletePanel.getVisibility());
		String reply = ((Message) list.getItemAtPosition(2)).getMessageid();
		row(list, 0).findViewById(R.id.gl_checkbox_readmail_selectall).performClick();
		row(list, 2).findViewById(R.id.gl_checkbox_readmail_selectall).performClick();
		act.findViewById(R.id.gl_btn_delete_mail).performClick();
		until(() -> list.getCount() == 1);
		// Ticking rows 0 and 2 deletes both in one request, with the ids joined in list order.
		// Only the user's "好" row remains, and the panel hides again.
		assertEquals("m1," + reply, server.gameplus.calls("deletemessage").get(0).get("ids"));
		assertEquals("我：好", text(list, 0, R.id.content_right));
		assertEquals(View.GONE, deletePanel.getVisibility());
	}

	@Test
	public void gameMailWithAnUnknownGameShowsNoGamePanel() throws Exception {
		JSONObject mail = new JSONObject().put("f_userid", "1002").put("t_userid", "1001").put("nickname", "牧师")
				.put("type", "1").put("content", "试试这个").put("dtime", "2023-11-15 06:13:20");
		// Both messages are game recommendations ("type" 1): "g2" names a game the server knows,
		// "gone" one it does not. The first is a copy of `mail` because `mail` itself is then
		// changed into m2.
		server.gameplus.put("messages", new JSONArray().put(new JSONObject(mail.toString()).put("messageid", "m1").put("data_id", "g2"))
				.put(mail.put("messageid", "m2").put("data_id", "gone")));
		ReadMailActivity act = Robolectric
				.buildActivity(ReadMailActivity.class, new Intent().putExtra("fuserid", "1002")).setup().get();
		ListView list = act.findViewById(android.R.id.list);
		until(() -> list.getCount() == 2);
		// Passing null builds a new row, which shows the known game's name and panel.
		View reused = list.getAdapter().getView(0, null, list);
		assertEquals("三国", ((TextView) reused.findViewById(R.id.gl_txt_gamerecommendmail_name)).getText().toString());
		View panel = reused.findViewById(R.id.gl_readmail_content_left_gamerecommend);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Reusing that same view for the unknown game must hide the panel again, rather than keep
		// the visibility from the previous row.
		assertEquals(reused, list.getAdapter().getView(1, reused, list));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void mailGoesToTheFriendPickedInSelectFriend() throws Exception {
		SendMailsActivity send = Robolectric.buildActivity(SendMailsActivity.class).setup().get();
		send.findViewById(R.id.gl_btn_sendmails_add_friend).performClick();
		// The add-friend button starts the picker, and its intent is handed to a real
		// SelectFriendActivity.
		Intent pick = shadowOf(send).getNextStartedActivity();
		SelectFriendActivity select = Robolectric.buildActivity(SelectFriendActivity.class, pick).setup().get();
		ListView list = select.findViewById(android.R.id.list);
		until(() -> list.getCount() == 2);
		assertEquals("猎人", text(list, 1, R.id.gl_label));
		row(list, 1).performClick();
		assertTrue(select.isFinishing());
		// The picker's result is fed back to SendMailsActivity as if the picker had returned it.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("收件人：猎人", ((TextView) send.findViewById(R.id.gl_edit_sendmails_friend)).getText().toString());

		((TextView) send.findViewById(R.id.gl_edit_readmail_replymailcontent)).setText("周末攻城");
		send.findViewById(R.id.gl_btn_send_mail).performClick();
		until(send::isFinishing);
		Map<String, String> sent = server.gameplus.calls("sendmessage").get(0);
		assertEquals("1003", sent.get("uids"));
		assertEquals("周末攻城", sent.get("content"));
		// Sending goes to the picked user 1003, then the screen finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
	}

	@Test
	public void confirmReturnsThePickedFriendsOrWarns() throws Exception {
		SelectFriendActivity none = Robolectric.buildActivity(SelectFriendActivity.class,
				new Intent().putExtra("userid", "")).setup().get();
		until(() -> ((ListView) none.findViewById(android.R.id.list)).getCount() == 2);
		// With nothing ticked, confirm shows the warning toast and does not finish.
		none.findViewById(R.id.confirm).performClick();
		assertFalse(none.isFinishing());
		assertEquals(none.getString(R.string.gl_gamerecommendwarning), ShadowToast.getTextOfLatestToast());
		ListView list = none.findViewById(android.R.id.list);
		row(list, 0).findViewById(R.id.btn_check).performClick();
		row(list, 1).findViewById(R.id.btn_check).performClick();
		none.findViewById(R.id.confirm).performClick();
		assertTrue(none.isFinishing());
		// The ticked ids come back in row order, each followed by a comma, trailing one included.
		assertEquals("1002,1003,", shadowOf(none).getResultIntent().getStringExtra("userid"));

		// the list confirm itself returns, handed back in by SendMailsActivity
		SelectFriendActivity two = Robolectric.buildActivity(SelectFriendActivity.class,
				new Intent().putExtra("userid", "1002,1003,")).setup().get();
		until(() -> ((ListView) two.findViewById(android.R.id.list)).getCount() == 2);
		two.findViewById(R.id.confirm).performClick();
		assertTrue(two.isFinishing());
		assertEquals("1002,1003,", shadowOf(two).getResultIntent().getStringExtra("userid"));
		assertEquals("牧师,猎人,", shadowOf(two).getResultIntent().getStringExtra("username"));
	}

	@Test
	public void pickedContactsGetTheShareTextBySms() throws Exception {
		// Registers the fake provider below under the contacts authority, so the activity's
		// contact queries reach it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		LocalContactsActivity act = Robolectric.buildActivity(LocalContactsActivity.class,
				new Intent().putExtra("gametip", "快来一起玩").putExtra("gamedesc", "经典网游")).setup().get();
		ListView list = act.findViewById(android.R.id.list);
		// Only the three contacts with "has_phone_number" "1" get rows, and dashes are stripped
		// from numbers: "139-1234-5601" shows as "13912345601".
		until(() -> list.getCount() == 3);
		assertEquals("13912345601", text(list, 0, R.id.number));
		assertEquals("李四", text(list, 1, R.id.name));

		act.findViewById(R.id.btn_phone_notify).performClick();
		// With nothing ticked there is no share dialog, only the warning toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(act.getString(R.string.gl_gamerecommendwarning), ShadowToast.getTextOfLatestToast());

		// ShadowSmsManager keeps only the last SMS: one contact is picked
		((CheckBox) row(list, 1).findViewById(R.id.btn_check)).setChecked(true);
		act.findViewById(R.id.btn_phone_notify).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.gl_findfriend_share_dialog_title), text(dialog, R.id.gl_dialog_title));
		assertEquals("快来一起玩", text(dialog, R.id.gl_txt_share_content));
		dialog.findViewById(R.id.gl_btn_share_send).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The SMS goes to the second contact's eleven-digit number, not to its five-digit one, and
		// carries the "gametip" extra as text. The dialog closes and the activity finishes.
		assertEquals("13912345602", sms.getDestinationAddress());
		assertEquals("快来一起玩", sms.getText());
		assertFalse(dialog.isShowing());
		assertTrue(act.isFinishing());
	}

	/** The attached row at a position (the list is laid out by now). */
	private static View row(ListView list, int position) {
		// Idles first so the list has laid out its rows. The child index is offset by the first
		// visible position, because only attached rows are children.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Up to 1000 rounds of idling and sleeping 10 ms, which is the 10 s the failure message names.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("not reached in 10 s", done.getAsBoolean());
	}

	/** The device's contacts: three with a usable number (one written with dashes), one without. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getPath().contains("phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { "contact_id", "data1", "data2" });
				for (String[] p : new String[][] { { "1", "139-1234-5601" }, { "2", "13912345602" }, { "2", "12345" },
						{ "4", "13912345604" } }) {
					// Keeps the numbers whose contact id ends the selection. For example, a
					// selection ending "= 2" gives two rows, while contact 3 has none.
					if (selection.endsWith("= " + p[0])) {
						phones.addRow(new Object[] { p[0], p[1], "2" });
					}
				}
				return phones;
			}
			MatrixCursor people = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
			people.addRow(new Object[] { "1", "张三", "1" });
			people.addRow(new Object[] { "2", "李四", "1" });
			people.addRow(new Object[] { "3", "王五", "0" });
			people.addRow(new Object[] { "4", "赵六", "1" });
			return people;
		}

		/**
		 * The remaining methods are inert; the test only ever reads through query.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
