package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.R;

/**
 * 没有使用 WiFi 时的提示: 设置打开系统的 WiFi 设置, 取消关闭提示
 */
public class WifiDialog extends Dialog implements View.OnClickListener {

	private Activity act;
	private Button mSetting;
	private Button mCancel;

	public WifiDialog(Activity act, int theme) {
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
		text.setText(R.string.gl_support_wifi_tip);
		root.addView(text);

		LinearLayout buttons = new LinearLayout(act);
		mSetting = new Button(act);
		mSetting.setText("设置WiFi");
		mSetting.setOnClickListener(this);
		buttons.addView(mSetting, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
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
		if (v == mSetting) {
			act.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}
}
