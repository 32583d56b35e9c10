/*
 * Builds a vertical layout with the text above a single row of buttons, one per label and in label
 * order, and sets it as the dialog's content. Every button shares listener, so callers keep the
 * returned buttons to tell clicks apart by identity.
 */
package com.nornetia.gameplus.ui.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框的内容: 一段文字, 下面一排按钮, 按钮点击都交给 listener
 */
final class PromptView {

	static Button[] show(Dialog dialog, CharSequence text, View.OnClickListener listener, CharSequence... labels) {
		// 用对话框自己的主题, 文字在对话框的底色上才看得清
		Context ctx = dialog.getContext();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView textView = new TextView(ctx);
		textView.setText(text);
		root.addView(textView);

		LinearLayout row = new LinearLayout(ctx);
		// With no labels the row stays empty and a zero-length array is returned.
		Button[] buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			buttons[i] = new Button(ctx);
			buttons[i].setText(labels[i]);
			buttons[i].setOnClickListener(listener);
			// Zero width with weight 1 splits the row evenly, so two labels take half the width
			// each.
			row.addView(buttons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row);
		dialog.setContentView(root);
		return buttons;
	}
}
