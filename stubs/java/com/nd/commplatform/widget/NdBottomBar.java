// Stand-in for the 91 platform SDK class com.nd.commplatform.widget.NdBottomBar: an empty bar that shows
// and hides; it draws no items, so it never calls its listeners.
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NdBottomBar extends LinearLayout {

	public interface OnNewAppVisibility {
		void a(int index);

		void a(int nViewCount, int nFlag);
	}

	public interface OnSwitchInnerContentListener {
		void a(int nViewCount, int nFlag);
	}

	public NdBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Where the bar is on screen. */
	public int[] a() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		return location;
	}

	public void a(OnNewAppVisibility listener) {
	}

	public void a(OnSwitchInnerContentListener listener) {
	}

	/** Refresh item index. */
	public void a(int index) {
	}

	/** Select the screen nFlag. */
	public void a(int nViewCount, int nFlag) {
	}

	public void b() {
		setVisibility(View.VISIBLE);
	}

	/** Mark the new-app item index. */
	public void b(int index) {
	}

	public void c() {
		setVisibility(View.GONE);
	}

	public void e() {
	}
}
