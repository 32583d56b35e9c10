/*
 * Shows the guide layout as the whole screen. A tap on its root view returns RESULT_OK and closes
 * the activity, while leaving with the back key returns Android's default RESULT_CANCELED.
 */
package com.nornetia.gameplus.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nornetia.gameplus.R;

/**
 * 新手引导: 显示引导页, 点击后以 RESULT_OK 结束 (首页随后打开设置昵称页)
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View guide = getLayoutInflater().inflate(R.layout.gl_guide, null);
		guide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(guide);
	}
}
