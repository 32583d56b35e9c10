/*
 * Drives HomeActivity with Robolectric and checks the intents it starts, the URLs its WebView
 * loads and the requests the test server records. It also covers the screens it opens: mail,
 * guide, weibo writing, avatar cropping, pay, settings pages and the Sina bind page. setUp resets
 * a static flag by reflection so every test starts as a first launch. open() builds a fully set-up
 * activity, page() builds an expected community URL and started() takes the next started intent
 * and checks its target class. Many calls post their work to the main looper, so tests call idle()
 * before reading views or dialogs, and until() polls for uploads made off the main thread.
 */
package com.nornetia.gameplus.ui.home;

import static com.nornetia.gameplus.Screens.calls;
import static com.nornetia.gameplus.Screens.click;
import static com.nornetia.gameplus.Screens.content;
import static com.nornetia.gameplus.Screens.idle;
import static com.nornetia.gameplus.Screens.script;
import static com.nornetia.gameplus.Screens.texts;
import static com.nornetia.gameplus.Screens.until;
import static com.nornetia.gameplus.Screens.url;
import static com.nornetia.gameplus.Screens.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.framework.CommonWebActivity;
import com.nornetia.gameplus.ui.guide.GuideActivity;
import com.nornetia.gameplus.ui.mail.ReadMailActivity;
import com.nornetia.gameplus.ui.modifyavatar.CropImageActivity;
import com.nornetia.gameplus.ui.modifyavatar.ModifyAvatarDialog;
import com.nornetia.gameplus.ui.pay.PayActivity;
import com.nornetia.gameplus.ui.support.OnlineServiceDialog;
import com.nornetia.gameplus.ui.task.impl.SinaWeiboActivity;
import com.nornetia.gameplus.ui.weibo.WriteWeiboActivity;
import com.nornetia.gameplus.util.Base64Util;
import com.nornetia.gameplus.util.LoginUserCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** S1 (community home and its page-script calls), S6 (options menu), S7 (guide, weibo, crop image). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestEnv {

	@Before
	public void setUp() throws Exception {
		// A static field can keep its value from an earlier test in the same JVM, so it is forced
		// back to true here; firstStartLoadsHomeAndUploadsPhoneInfoOnce depends on it to see
		// exactly one phoneinfo upload.
		Field first = HomeActivity.class.getDeclaredField("firstTimeFlag");
		first.setAccessible(true);
		first.set(null, true);
		// the guide opens once a login: already seen, unless a test clears it
		LoginUserCacheUtil.isStartGuide();
	}

	/**
	 * setup() runs the full create, start, resume and visible sequence, so the WebView has already
	 * been told which page to load when the test reads it.
	 */
	private static HomeActivity open() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * For example, page("home") gives the server URL followed by
	 * /gameplus?c=home&sid=sid-1001&gameid=ro, which is the form HomeActivity is expected to load.
	 */
	private String page(String c) {
		return server.url() + "/gameplus?c=" + c + "&sid=sid-1001&gameid=ro";
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls see
	 * consecutive starts in order; if nothing was started the intent is null and the check fails
	 * with a NullPointerException, not an assertion message.
	 */
	private static Intent started(Activity act, Class<?> type) {
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstStartLoadsHomeAndUploadsPhoneInfoOnce() throws Exception {
		assertEquals(page("home"), url(web(open())));
		// The upload happens off the main thread, so the test polls until one phoneinfo call
		// arrives; its param4 must be the Base64 form of the OS release.
		until(() -> calls(server, "phoneinfo").size() == 1);
		assertEquals(Base64Util.encode(android.os.Build.VERSION.RELEASE), calls(server, "phoneinfo").get(0).get("param4"));
		// The second activity is opened without resetting firstTimeFlag, and the 300 ms sleep
		// leaves time for any extra upload to reach the server before the count is checked again.
		open();
		Thread.sleep(300);
		assertEquals(1, calls(server, "phoneinfo").size());
	}

	@Test
	public void pageScriptCalls() throws Exception {
		// Kept as a controller, not just the activity, so the test can pause and resume it partway
		// through.
		ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = shown.get();
		home.readMail("1002");
		assertEquals("1002", started(home, ReadMailActivity.class).getStringExtra("fuserid"));
		home.startGuide();
		started(home, GuideActivity.class);
		home.openBrowser("http://example.com/news");
		// openBrowser fires a view intent that carries the URL as its data and names no component,
		// so only the data string is compared.
		assertEquals("http://example.com/news", shadowOf(home).getNextStartedActivity().getDataString());
		assertEquals("sid-1001", home.getSid());
		// not to a page while the screen is behind another
		shown.pause();
		// While paused, getSid returns null, so a page script cannot read the session while the
		// screen is behind another.
		assertNull(home.getSid());
		shown.resume();
		assertEquals("1.5.2.0", home.getVersion());
		// A cookie is set first so that clearCookie has something to remove for the community URL.
		CookieManager.getInstance().setCookie(page("home"), "k=v");
		home.clearCookie();
		assertNull(CookieManager.getInstance().getCookie(page("home")));
		home.onlineService("ro");
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof OnlineServiceDialog);

		// Title and count are applied through posted tasks; idle() runs them before the
		// navigator's texts are read as title, count and one empty text.
		home.setPageTitle("好友");
		home.showNewMessages("3");
		idle();
		assertEquals("好友|3|", texts(home.findViewById(R.id.gl_navigator)));
		// setBack stores a page URL, so the back key loads that page in the WebView instead of
		// leaving the screen.
		home.setBack(page("friends"));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(page("friends"), url(web(home)));

		// The JSON gives weburl and channeltype "1"; after a posted step, the weburl is opened as
		// the data of a view intent.
		home.downloadGame("{\"weburl\":\"http://example.com/g2.apk\",\"channeltype\":\"1\"}");
		idle();
		assertEquals("http://example.com/g2.apk", shadowOf(home).getNextStartedActivity().getDataString());
		home.payInCommunity();
		// The pay URI carries the session but no gameid, unlike the URLs built by page().
		assertEquals(server.url() + "/gameplus?c=pay&sid=sid-1001", started(home, PayActivity.class).getStringExtra("uri"));
		home.signOut();
		assertFalse(GamePlus.isLogin());
		assertTrue(home.isFinishing());
	}

	/**
	 * Wraps a one-row MatrixCursor in a BaseCursor so the shadow content resolver can hand it out.
	 * Only moveToNext, getColumnIndex, getString and close are forwarded. Each cursor can be read
	 * once, because moveToNext moves past its single row.
	 */
	private static BaseCursor rows(String[] columns, Object... row) {
		MatrixCursor cursor = new MatrixCursor(columns);
		cursor.addRow(row);
		return new BaseCursor() {
			public boolean moveToNext() {
				return cursor.moveToNext();
			}

			public int getColumnIndex(String name) {
				return cursor.getColumnIndex(name);
			}

			public String getString(int column) {
				return cursor.getString(column);
			}

			public void close() {
				cursor.close();
			}
		};
	}

	@Test
	public void contactsSmsAndPosition() {
		HomeActivity home = open();
		// the phone book: one contact with a dashed number
		shadowOf(home.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI,
				rows(new String[] { "_id", "display_name", "has_phone_number" }, 7, "张三", "1"));
		shadowOf(home.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				rows(new String[] { "data1" }, "139-1234-5670"));
		// The phone query returns "139-1234-5670", and getContacts returns it as "13912345670"
		// inside one contact object.
		assertEquals("{\"contact\":[{\"name\":\"张三\",\"number\":\"13912345670\"}]}", home.getContacts());

		// Recipients are comma-separated; the shadow keeps only the last message sent, so the
		// checks see the second number.
		assertEquals("1", home.sendSms("12345,13912345670", "来玩这个游戏"));
		assertEquals("13912345670", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("来玩这个游戏", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// With the SIM marked absent, sendSms returns "0" instead of "1".
		shadowOf(home.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("0", home.sendSms("13912345670", "x"));

		LocationManager lm = home.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, getLbsPosition returns "{}" at once and posts a dialog; its
		// cancel button closes it, and its open button starts the location-settings screen.
		assertEquals("{}", home.getLbsPosition());
		idle();
		android.app.Dialog noLocation = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		noLocation.findViewById(R.id.gl_btn_nolocation_cancel).performClick();
		assertFalse(noLocation.isShowing());
		home.getLbsPosition();
		idle();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gl_btn_nolocation_open).performClick();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		// Once GPS is enabled and has a last known fix, the position is returned as JSON with each
		// coordinate as a string, 31.25 and 121.5.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.25);
		location.setLongitude(121.5);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		assertEquals("{\"Latitude\":\"31.25\",\"Longitude\":\"121.5\"}", home.getLbsPosition());
	}

	@Test
	public void pageFunctionsSetTheIconAndActOnClick() throws Exception {
		HomeActivity home = open();
		View func = home.findViewById(R.id.func);
		// callback sets what the func icon does: "setting" with a URL shows the icon, and a click
		// loads that URL in the WebView.
		home.callback("setting", page("setting"));
		idle();
		assertEquals(View.VISIBLE, func.getVisibility());
		func.performClick();
		assertEquals(page("setting"), url(web(home)));

		// "user" with a JSON payload makes the next click open the mail screen for that userid,
		// 1003.
		home.callback("user", "", "{\"userid\":\"1003\"}");
		idle();
		func.performClick();
		assertEquals("1003", started(home, ReadMailActivity.class).getStringExtra("fuserid"));

		// write weibo: sent to the server, then the home page reloads
		home.callback("index", "");
		idle();
		func.performClick();
		IntentForResult write = shadowOf(home).getNextStartedActivityForResult();
		WriteWeiboActivity weibo = Robolectric.buildActivity(WriteWeiboActivity.class, write.intent).setup().get();
		((EditText) weibo.findViewById(R.id.gl_edit_readmail_replymailcontent)).setText("今天升到12级");
		weibo.findViewById(R.id.gl_btn_send_mail).performClick();
		// The post reaches the server off the main thread, and the weibo screen finishes only
		// afterwards, so the test waits on isFinishing.
		until(weibo::isFinishing);
		assertEquals("今天升到12级", calls(server, "weibopost").get(0).get("content"));
		assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
		// Returning RESULT_OK to home makes it reload its WebView exactly once.
		shadowOf(home).receiveResult(write.intent, Activity.RESULT_OK, null);
		assertEquals(1, shadowOf(web(home)).getReloadInvocations());
	}

	@Test
	public void modifyAvatarCropsAndUploads() throws Exception {
		HomeActivity home = open();
		home.modifyAvatar();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ModifyAvatarDialog);
		// click finds the view in the dialog's decor view by its visible text, here the
		// choose-image label.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.gl_choose_img));
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// A real 400x300 PNG is written so the crop screen has an image to decode; its file path,
		// not the URI, reaches the crop intent as "path".
		File photo = new File(home.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(photo.getPath(), crop.intent.getStringExtra("path"));

		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		click(cropper.getWindow().getDecorView(), home.getString(R.string.gl_confirm));
		assertTrue(cropper.isFinishing());
		Intent cropped = shadowOf(cropper).getResultIntent();
		File file = new File(cropped.getStringExtra("path"));
		Bitmap square = BitmapFactory.decodeFile(file.getPath());
		// Confirming writes a cropped file whose width equals its height, even though the source
		// is 400x300.
		assertEquals(square.getWidth(), square.getHeight());

		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		// The upload runs off the main thread; the test waits until the server has one avatar call
		// and the cropped file has been deleted.
		until(() -> calls(server, "avatar").size() == 1 && !file.exists());
		// The request's upload field must parse as a positive integer.
		assertTrue(Integer.parseInt(calls(server, "avatar").get(0).get("upload")) > 0);
		until(() -> home.getString(R.string.gl_modifyportraitprompt).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void optionsMenu() {
		HomeActivity home = open();
		RoboMenu menu = new RoboMenu(home);
		// A logged-in user gets five items, with refresh hidden.
		home.onCreateOptionsMenu(menu);
		assertEquals(5, menu.size());
		assertFalse(menu.findItem(R.id.menu_refresh).isVisible());

		shadowOf(home).clickMenuItem(R.id.menu_setting);
		Intent setting = started(home, CommonWebActivity.class);
		// The setting item starts CommonWebActivity; building that activity from the intent shows
		// it loads the setting page.
		assertEquals(page("setting"), url(web(Robolectric.buildActivity(CommonWebActivity.class, setting).setup().get())));
		shadowOf(home).clickMenuItem(R.id.menu_about);
		assertEquals(page("about"), started(home, CommonWebActivity.class).getStringExtra("uri"));
		shadowOf(home).clickMenuItem(R.id.menu_charge);
		started(home, PayActivity.class);
		// Exit starts the activity with the class name given here and finishes home.
		shadowOf(home).clickMenuItem(R.id.menu_exit);
		assertEquals("com.welranex2.ragnarokOnline.Application", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());

		// With login cleared, onCreateOptionsMenu adds no items.
		GamePlus.setLogin(false);
		menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());
	}

	@Test
	public void guideOpensOnFirstLoginThenTheNicknamePage() {
		// Clearing the user cache makes the guide count as unseen, so opening home starts
		// GuideActivity for a result.
		LoginUserCacheUtil.clear();
		HomeActivity home = open();
		IntentForResult guide = shadowOf(home).getNextStartedActivityForResult();
		GuideActivity guideAct = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
		// Tapping the guide's content view finishes it with RESULT_OK; passing that result to home
		// makes it load the nickname page.
		content(guideAct).performClick();
		assertTrue(guideAct.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guideAct).getResultCode());
		shadowOf(home).receiveResult(guide.intent, Activity.RESULT_OK, null);
		assertEquals(page("nickname"), url(web(home)));
	}

	@Test
	public void sinaWeiboBindPageFinishesWhenBound() throws Exception {
		// SinaWeiboActivity loads the page named by its uri extra; running the page's bindSuccess
		// call makes it finish with RESULT_OK.
		String uri = server.url() + "/gameplus?c=sinaweibo&sid=sid-1001&gameid=ro";
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.nornetia.gameplus", SinaWeiboActivity.class.getName());
		SinaWeiboActivity sina = Robolectric.buildActivity(SinaWeiboActivity.class, intent.putExtra("uri", uri)).setup().get();
		assertEquals(uri, url((WebView) content(sina)));
		script((WebView) content(sina), "bindSuccess");
		assertTrue(sina.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
	}
}
