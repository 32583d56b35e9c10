/*
 * A prompt with settings and cancel buttons built by PromptView. Every click dismisses it, and
 * only the first button then starts the system Wi-Fi settings screen.
 */
package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.nornetia.gameplus.R;

/**
 * 没有使用 WiFi 时的提示: 设置打开系统的 WiFi 设置, 取消关闭提示
 */
public class WifiDialog extends Dialog implements View.OnClickListener {

	private Activity act;
	private Button mSetting;

	public WifiDialog(Activity act, int theme) {
		super(act, theme);
		this.act = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button[] buttons = PromptView.show(this, act.getText(R.string.gl_support_wifi_tip), this,
				"设置WiFi", act.getText(R.string.gl_cancel));
		mSetting = buttons[0];
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == mSetting) {
			// act is an activity, so the settings screen is started in the game's own task and
			// back returns there.
			act.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}
}
