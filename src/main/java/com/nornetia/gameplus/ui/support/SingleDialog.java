/*
 * A prompt with login and cancel buttons built by PromptView. Every click dismisses it, and only
 * the first button then opens the login UI on act.
 */
package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.ui.GLLoginUI;

/**
 * 联网而未登录时的提示: 登录打开登录对话框, 取消关闭提示
 */
public class SingleDialog extends Dialog implements View.OnClickListener {

	private Activity act;
	private Button mLogin;

	public SingleDialog(Activity act, int theme) {
		super(act, theme);
		this.act = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button[] buttons = PromptView.show(this, act.getText(R.string.gl_support_enter_gamelive), this,
				act.getText(R.string.gl_login), act.getText(R.string.gl_cancel));
		mLogin = buttons[0];
	}

	@Override
	public void onClick(View v) {
		// The prompt is dismissed before the login UI opens, so it does not stay underneath.
		dismiss();
		if (v == mLogin) {
			GLLoginUI.show(act);
		}
	}
}
