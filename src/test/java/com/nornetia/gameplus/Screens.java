package com.nornetia.gameplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Finds the views of the GamePlus screens, plays their pages' script calls and runs the main looper. */
public class Screens {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/** The parameters of each call of an action the stand-in got so far. */
	public static List<Map<String, String>> calls(StandInServer server, String action) {
		try {
			return server.gameplus.calls(action);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The view a dialog shows (a web dialog's web view). */
	public static View content(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The view an activity shows. */
	public static View content(Activity act) {
		return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static WebView web(Dialog dialog) {
		return (WebView) content(dialog);
	}

	/** The web view that BaseWebActivity puts below the navigator bar. */
	public static WebView web(Activity act) {
		ViewGroup parent = (ViewGroup) act.findViewById(R.id.gl_navigator).getParent();
		return (WebView) parent.getChildAt(1);
	}

	public static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Calls a method of the page's script interface "gameplus", as the page's script does. */
	public static void script(WebView web, String method) throws Exception {
		Object page = shadowOf(web).getJavascriptInterface("gameplus");
		Method m = page.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(page);
		idle();
	}

	/** Every text shown in the view tree (visible views), joined by "|". */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Clicks the view in the tree that shows the text. */
	public static void click(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			click(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
