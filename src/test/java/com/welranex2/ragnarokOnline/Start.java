package com.welranex2.ragnarokOnline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornetia.gameplus.TestEnv;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import engine.Engine;
import standin.StandInServer;

/**
 * The start (README): the stand-in server, the launcher activity under Robolectric, then each engine
 * call given as an argument ("GPlusLogin", "StartMusic:3", "GPlusDoProcessIAP:url;10;100"). After each
 * call it plays the operator for SMS, prints the texts on screen and the native calls, and saves a
 * PNG of each window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	static final String PHONE = "13912345678";

	private StandInServer server;

	/**
	 * Counts screenshots across the whole run, so file names sort in the order they were taken.
	 */
	private int shot;

	public static void main(String[] args) {
		// the run happens in Robolectric's class loader: the calls go through a system property
		System.setProperty("start.calls", String.join("\n", args));
		// The RunWith annotation makes JUnit run the test under Robolectric.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit code is 0 only when the run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		server = TestEnv.start();
		// Every source reports a 60-second length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity game = Robolectric.buildActivity(Application.class).setup().get();
		screens("start");
		// With no arguments the joined string is "", which splits into one empty entry and is
		// skipped below.
		for (String call : System.getProperty("start.calls").split("\n")) {
			if (call.isEmpty()) {
				continue;
			}
			System.out.println("> " + call);
			Object result = Engine.call(call);
			if (result != null) {
				System.out.println("= " + result);
			}
			screens(call);
			// True only when an SMS was relayed; the extra screenshot shows the screen after the
			// login it started.
			if (settle()) {
				screens(call + " after SMS");
			}
			if (game.isFinishing()) {
				System.out.println("launcher finished");
			}
		}
		server.stop();
	}

	/** Runs the app until nothing happens for a second; hands on each SMS sent. True when one was. */
	private boolean settle() throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		boolean sent = false;
		long quiet = System.currentTimeMillis();
		// Each SMS or callback resets quiet, so the loop ends one second after the last activity:
		// an SMS at 300 ms ends it at about 1300 ms.
		while (System.currentTimeMillis() - quiet < 1000) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
			if (params != null) {
				sms.clearLastSentTextMessageParams();
				System.out.println("operator: SMS from " + PHONE + " to " + params.getDestinationAddress() + ": " + params.getText());
				server.woa.deliverSms(PHONE, params.getText());
				sent = true;
				quiet = System.currentTimeMillis();
			}
			String calls = Engine.takeCalls();
			if (!calls.isEmpty()) {
				// The drained text already ends in a newline, so print rather than println.
				System.out.print("native: " + calls);
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		return sent;
	}

	/** Prints the texts of every window and saves each as a PNG. */
	private void screens(String name) throws Exception {
		// Runs pending main-thread work first, so layout and posted updates are done before the
		// windows are read.
		shadowOf(Looper.getMainLooper()).idle();
		File dir = new File("target/screens");
		dir.mkdirs();
		// Dialog windows are labelled by their class name; other windows fall back to their window
		// title.
		Map<View, String> dialogs = new HashMap<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialogs.put(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String root : windows.getViewRootNames()) {
			View view = windows.getRootView(root);
			// Windows not laid out are skipped, because createBitmap rejects a zero width or
			// height.
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				continue;
			}
			// "StartMusic:3" as the second shot becomes "02-StartMusic_3.png".
			String file = String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "_"));
			String window = dialogs.getOrDefault(view, ((WindowManager.LayoutParams) view.getLayoutParams()).getTitle().toString());
			System.out.println("[" + window + "] target/screens/" + file);
			texts(view);
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			// Real pixels come from the native graphics mode set on the class.
			view.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
				// PNG is lossless, so the quality value 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The latest toast since startup is printed, so the same toast can appear after several
		// calls.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Walks the visible view tree: hidden views are skipped with their children, and text views
	 * (buttons included) print their class and text.
	 */
	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("  WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
