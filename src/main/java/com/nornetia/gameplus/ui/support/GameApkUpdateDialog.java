/*
 * Builds its content through PromptView, with one button when forceUpdate is set and two
 * otherwise, and keeps only the first button to tell clicks apart. The update button dismisses the
 * dialog, opens downUrl and reports true. The cancel button and the back key both go through the
 * cancel listener, which reports false, or for a forced update reports true and finishes act.
 */
package com.nornetia.gameplus.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

	public GameApkUpdateDialog(Activity act, int theme, boolean forceUpdate, GLGameApkUpdateUI.ExitCB exitCB,
			String latestVersion, String downUrl) {
		super(act, theme);
		this.act = act;
		this.forceUpdate = forceUpdate;
		this.exitCB = exitCB;
		this.latestVersion = latestVersion;
		this.downUrl = downUrl;
		// This listener runs for the back key and for cancel() from the second button. The update
		// path uses dismiss(), so it never reaches here and reports only once.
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
		// 文字可带一个 %s: 最新版本号
		String text = act.getString(forceUpdate ? R.string.gl_support_apkforceupdate : R.string.gl_support_apkupdate,
				latestVersion);
		// A forced update gets no cancel button, so the back key is its only way out.
		Button[] buttons = forceUpdate ? PromptView.show(this, text, this, "立即更新")
				: PromptView.show(this, text, this, "立即更新", act.getText(R.string.gl_cancel));
		mUpdate = buttons[0];
	}

	@Override
	public void onClick(View v) {
		if (v == mUpdate) {
			// dismiss rather than cancel, so the cancel listener does not also fire a callback.
			dismiss();
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
			doCallBack(true);
		} else {
			// Any button other than mUpdate is the cancel button.
			cancel();
		}
	}

	private void doCallBack(boolean clickCheckUpdate) {
		if (exitCB != null) {
			exitCB.onResult(clickCheckUpdate);
		}
	}
}
