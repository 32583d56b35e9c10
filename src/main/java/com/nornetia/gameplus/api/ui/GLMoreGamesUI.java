/*
 * Adds a statically held floating button, inflated from gl_moregame, over an activity's content. A
 * click opens a GLMoreGamesDialog on the URI from RequestConstant.getMoreGamesUri. Everything is
 * gated by Assembly.supportMoreGames. The view is inflated once and detached from any earlier
 * parent before each add.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.ui.support.GLMoreGamesDialog;

public class GLMoreGamesUI {
	private static final int DEFAULT_MARGIN = 10;
	public static final int LEFT_UP = 1;
	public static final int RIGHT_UP = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int RIGHT_BOTTOM = 4;
	private static View view = null;

	public static void addEntry(final Activity act, ViewGroup.LayoutParams params) {
		// When the flag is off the call does nothing; view then stays null, so removeEntry also
		// does nothing.
		if (Assembly.supportMoreGames) {
			if (view == null) {
				LayoutInflater factory = LayoutInflater.from(act);
				view = factory.inflate(R.layout.gl_moregame, null);
			}
			// Detaching first lets the parent check pass, so the listener always captures the
			// activity of this call.
			removeEntry();
			if (view.getParent() == null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GLMoreGamesUI.show(act);
					}
				});
			}
			act.addContentView(view, params);
		}
	}

	public static void addEntry(final Activity act, int position) {
		addEntry(act, position, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
	}

	/**
	 * Margins are in pixels. LEFT_BOTTOM with the defaults sits 10 px from the left and bottom
	 * edges. An unknown position keeps FrameLayout's default gravity.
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

	public static void removeEntry() {
		if (view != null) {
			// Any ViewGroup parent is a ViewManager, so the cast holds for views added through
			// addContentView.
			ViewManager mViewManager = (ViewManager) view.getParent();
			if (mViewManager != null) {
				mViewManager.removeView(view);
			}
		}
	}

	/**
	 * Reached only from the button's click listener, and each click builds a new dialog.
	 */
	private static void show(Activity act) {
		String uri = RequestConstant.getMoreGamesUri();
		Dialog dialog = new GLMoreGamesDialog(act, R.style.gl_dialog_share, uri);
		dialog.show();
	}
}
