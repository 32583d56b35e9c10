/*
 * Places one statically held entry button over an activity's content; a click calls
 * GamePlus.enterGamePlus with that activity. The view is inflated only on the first call and
 * reused afterwards. Each addEntry detaches it from any earlier parent before adding it to the
 * given activity.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;

public class GLGamePlusEntryUI {
	public static final int DEFAULT_MARGIN = 10;
	public static final int LEFT_UP = 1;
	public static final int RIGHT_UP = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int RIGHT_BOTTOM = 4;

	private static View view = null;

	public static void addEntry(final Activity act, ViewGroup.LayoutParams params) {
		if (view == null) {
			LayoutInflater factory = LayoutInflater.from(act);
			view = factory.inflate(R.layout.gl_gameplus_entry, null);
		}

		// Removing first makes the parent check below always pass, so the click listener is
		// rebound to the current activity on every call.
		removeEntry();

		if (view.getParent() == null) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GamePlus.enterGamePlus(act);
				}
			});
		}
		// addContentView lays the button over the activity's existing content rather than
		// replacing it.
		act.addContentView(view, params);
	}

	public static void addEntry(final Activity act, int position) {
		addEntry(act, position, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
	}

	public static void removeEntry() {
		if (view != null) {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
	}

	/**
	 * Margins are in pixels. RIGHT_BOTTOM with the defaults puts the button 10 px from the right
	 * and bottom edges. A position outside 1 to 4 leaves FrameLayout's default gravity.
	 */
	public static void addEntry(final Activity act, int position, int left_margin, int top_margin, int right_margin,
			int bottom_margin) {
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.setMargins(left_margin, top_margin, right_margin, bottom_margin);

		switch (position) {
		case LEFT_UP:
			params.gravity = Gravity.LEFT;
			break;
		case RIGHT_UP:
			params.gravity = Gravity.RIGHT;
			break;
		case LEFT_BOTTOM:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case RIGHT_BOTTOM:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		addEntry(act, params);
	}
}
