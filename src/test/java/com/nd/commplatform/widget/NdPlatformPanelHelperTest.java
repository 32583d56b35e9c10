package com.nd.commplatform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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

	/** A content that asks for the title bar and the bottom bar as given. */
	static class Content extends NdFrameInnerContent {
		private final boolean titleBar;
		private final boolean bottomBar;

		Content(Context context, boolean titleBar, boolean bottomBar) {
			super(context);
			this.titleBar = titleBar;
			this.bottomBar = bottomBar;
		}

		@Override
		protected View a(LayoutInflater inflater) {
			return new TextView(getContext());
		}

		@Override
		protected void a() {
			p_2 = titleBar;
			v = bottomBar;
		}

		@Override
		protected void a(View inflatedContentView) {
		}

		@Override
		protected void a(boolean animated, int direction) {
		}
	}

	private Activity activity;
	private NdPlatformPanelHelper panel;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		panel = new NdPlatformPanelHelper();
		panel.init(activity);
		activity.setContentView(panel.getPanelView());
	}

	private int visibility(int id) {
		return panel.getPanelView().findViewById(id).getVisibility();
	}

	@Test
	public void showsOneContentWithItsBarsAndHidesThemWhenEmpty() {
		ViewGroup container = (ViewGroup) panel.getPanelView().findViewById(R.id.nd_content);
		panel.showInnerContent(new Content(activity, true, false), true, 0);
		assertEquals(View.VISIBLE, visibility(R.id.nd3_title_bar_layout));
		assertEquals(View.GONE, visibility(R.id.nd3_bottom_bar));

		Content second = new Content(activity, false, true);
		panel.showInnerContent(second, true, 0);
		assertEquals(1, container.getChildCount());
		assertSame(second, container.getChildAt(0));
		assertEquals(View.GONE, visibility(R.id.nd3_title_bar_layout));
		assertEquals(View.VISIBLE, visibility(R.id.nd3_bottom_bar));

		panel.showInnerContent(null, true, 0);
		panel.refreshBars();
		assertEquals(0, container.getChildCount());
		assertEquals(View.GONE, visibility(R.id.nd3_title_bar_layout));
		assertEquals(View.GONE, visibility(R.id.nd3_bottom_bar));
	}

	@Test
	public void showsAndHidesTheSpinnerWindow() {
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		ProgressBar spinner = null;
		for (View view : windows.getViews()) {
			if (view instanceof ProgressBar) {
				spinner = (ProgressBar) view;
			}
		}
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		panel.b(true);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		panel.b(false);
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		panel.destroyPanel();
		assertFalse(windows.getViews().contains(spinner));
	}
}
