package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.ui.GLLoginUI;

/**
 * 联网而未登录时的提示: 登录打开登录对话框, 取消关闭提示
 */
public class SingleDialog extends Dialog implements View.OnClickListener {

	private Activity act;
	private Button mLogin;
	private Button mCancel;

	public SingleDialog(Activity act, int theme) {
		super(act, theme);
		this.act = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView text = new TextView(act);
		text.setText(R.string.gl_support_enter_gamelive);
		root.addView(text);

		LinearLayout buttons = new LinearLayout(act);
		mLogin = new Button(act);
		mLogin.setText(R.string.gl_login);
		mLogin.setOnClickListener(this);
		buttons.addView(mLogin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mCancel = new Button(act);
		mCancel.setText(R.string.gl_cancel);
		mCancel.setOnClickListener(this);
		buttons.addView(mCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == mLogin) {
			GLLoginUI.show(act);
		}
	}
}
