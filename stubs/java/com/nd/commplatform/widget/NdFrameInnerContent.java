// Stand-in for the 91 platform SDK class com.nd.commplatform.widget.NdFrameInnerContent: a content of the
// platform panel. The subclass sets the bar flags in a(), inflates its view in a(LayoutInflater) and binds
// it in a(View); the panel calls f(), j() and then b(boolean, int) to show it.
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class NdFrameInnerContent extends RelativeLayout {

	public interface OnUpdateContentOuterFrameListener {
		/** Refresh the title bar from the flags. */
		void a();

		void a(boolean show);

		/** Refresh the bottom bar from the flags. */
		void b();

		/** Show or hide the spinner. */
		void b(boolean show);
	}

	/** Title bar shown; with its left button; its title; with its right button, text and listener. */
	protected boolean p_2;
	protected boolean q_2;
	protected String r_2;
	protected boolean s_2;
	protected String t;
	protected View.OnClickListener u;
	/** Bottom bar shown. */
	protected boolean v;
	protected boolean w;

	public NdFrameInnerContent(Context context) {
		super(context);
	}

	public NdFrameInnerContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract View a(LayoutInflater inflater);

	protected abstract void a();

	protected abstract void a(View inflatedContentView);

	protected abstract void a(boolean animated, int direction);

	public void f() {
		a();
	}

	public void b(NdPlatformPanelHelper panel) {
	}

	public void j() {
		View content = a(LayoutInflater.from(getContext()));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		a(content);
	}

	public View l() {
		return this;
	}

	public void a(OnUpdateContentOuterFrameListener listener) {
	}

	public void b(boolean animated, int direction) {
		a(animated, direction);
	}

	/** The bottom bar switched screens. */
	public void d() {
	}
}
