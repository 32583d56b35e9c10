// Stand-in for the 91 platform SDK class com.nd.commplatform.widget.NdTitleBar: a left button, a title
// and a right button in a row.
package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NdTitleBar extends LinearLayout {

	private final Button left;
	private final TextView title;
	private final Button right;

	public NdTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		left = new Button(context);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		right = new Button(context);
		addView(left);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(right);
		a(false, null, null);
		b(false, null, null);
	}

	public void a(boolean show, String text, View.OnClickListener listener) {
		setButton(left, show, text, listener);
	}

	public void a(String text) {
		title.setText(text);
	}

	public void b(boolean show, String text, View.OnClickListener listener) {
		setButton(right, show, text, listener);
	}

	private static void setButton(Button button, boolean show, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
