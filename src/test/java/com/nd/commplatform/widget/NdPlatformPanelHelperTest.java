/*
 * Checks which single content view and which bars the panel helper shows, and that its spinner
 * lives in a separate window that destroyPanel removes. open() is package-visible so
 * NdLoginDirectorViewTest can open its panel the same way.
 */
package com.nd.commplatform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nornetia.gameplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** N2: the platform panel with its bars and its spinner window. */
@RunWith(RobolectricTestRunner.class)
public class NdPlatformPanelHelperTest {

	private Activity activity;
	private NdPlatformPanelHelper panel;

	/** The panel as the host shows it (README): its view is the activity's content. */
	static NdPlatformPanelHelper open(Activity activity) {
		NdPlatformPanelHelper panel = new NdPlatformPanelHelper();
		panel.init(activity);
		// The panel view becomes the activity's content, so it is attached to the activity window
		// as in the host.
		activity.setContentView(panel.getPanelView());
		return panel;
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		panel = open(activity);
	}

	private int visibility(int id) {
		return panel.getPanelView().findViewById(id).getVisibility();
	}

	@Test
	public void showsOneContentWithItsBarsAndHidesThemWhenEmpty() {
		ViewGroup container = (ViewGroup) panel.getPanelView().findViewById(R.id.nd_content);
		// the auto-login director asks for the bottom bar only
		panel.showInnerContent(new NdLoginDirectorView(activity), true, 0);
		assertEquals(View.GONE, visibility(R.id.nd3_title_bar_layout));
		assertEquals(View.VISIBLE, visibility(R.id.nd3_bottom_bar));

		NdLoginDirectorView second = new NdLoginDirectorView(activity);
		// A second content replaces the first rather than stacking on it.
		panel.showInnerContent(second, true, 0);
		assertEquals(1, container.getChildCount());
		assertSame(second, container.getChildAt(0));

		// Null empties the container; the bars are read after refreshBars, so the check covers the
		// state that refreshBars leaves.
		panel.showInnerContent(null, true, 0);
		panel.refreshBars();
		assertEquals(0, container.getChildCount());
		assertEquals(View.GONE, visibility(R.id.nd3_title_bar_layout));
		assertEquals(View.GONE, visibility(R.id.nd3_bottom_bar));
	}

	@Test
	public void showsAndHidesTheSpinnerWindow() {
		// The spinner is not in the panel view but added as its own window, so it is searched
		// among the window manager's views; if several ProgressBars are there, the last one is
		// kept.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		ProgressBar spinner = null;
		for (View view : windows.getViews()) {
			if (view instanceof ProgressBar) {
				spinner = (ProgressBar) view;
			}
		}
		// If no spinner was found it is still null, and this line fails with a
		// NullPointerException.
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		panel.b(true);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		panel.b(false);
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		panel.destroyPanel();
		// destroyPanel must take the spinner window off the window manager.
		assertFalse(windows.getViews().contains(spinner));
	}
}
