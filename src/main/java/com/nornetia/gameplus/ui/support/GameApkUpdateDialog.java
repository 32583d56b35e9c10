package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.ui.GLGameApkUpdateUI;

/**
 * 新版本提示. 显示后由它回调 ExitCB: 更新打开下载地址并回调 true (游戏退出以便安装);
 * 取消回调 false (游戏继续). 强制更新时没有取消, 离开 (返回键) 即退出游戏.
 */
public class GameApkUpdateDialog extends Dialog implements View.OnClickListener {

	private Activity act;
	private boolean forceUpdate;
	private GLGameApkUpdateUI.ExitCB exitCB;
	private String latestVersion;
	private String downUrl;
	private Button mUpdate;
	private Button mCancel;

	public GameApkUpdateDialog(Activity act, int theme, boolean forceUpdate, GLGameApkUpdateUI.ExitCB exitCB,
			String latestVersion, String downUrl) {
		super(act, theme);
		this.act = act;
		this.forceUpdate = forceUpdate;
		this.exitCB = exitCB;
		this.latestVersion = latestVersion;
		this.downUrl = downUrl;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (forceUpdate) {
					doCallBack(true);
					act.finish();
				} else {
					doCallBack(false);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView text = new TextView(act);
		// 文字可带一个 %s: 最新版本号
		text.setText(act.getString(forceUpdate ? R.string.gl_support_apkforceupdate : R.string.gl_support_apkupdate,
				latestVersion));
		root.addView(text);

		LinearLayout buttons = new LinearLayout(act);
		mUpdate = new Button(act);
		mUpdate.setText("立即更新");
		mUpdate.setOnClickListener(this);
		buttons.addView(mUpdate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (!forceUpdate) {
			mCancel = new Button(act);
			mCancel.setText(R.string.gl_cancel);
			mCancel.setOnClickListener(this);
			buttons.addView(mCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == mUpdate) {
			dismiss();
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
			doCallBack(true);
		} else {
			cancel();
		}
	}

	private void doCallBack(boolean clickCheckUpdate) {
		if (exitCB != null) {
			exitCB.onResult(clickCheckUpdate);
		}
	}
}
