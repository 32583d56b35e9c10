/*
 * Asks the server whether an app version needs an update, then shows an update dialog or reports
 * false through ExitCB. The request's callbacks only record the reply in fields and post a
 * message. The Handler then acts on that message on the thread that created this object. The
 * dialog receives the callback, the force flag, the latest version and the download URL.
 */
package com.nornetia.gameplus.api.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.StringValue;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.ui.support.GameApkUpdateDialog;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ManifestUtil;

import java.util.Map;

public class GLGameApkUpdateUI {

	private boolean needUpdate = false;
	private boolean forceUpdate = false;
	private ExitCB exitCB = null;
	private Activity act = null;
	private String latestVersion = null;
	private String downUrl = null;
	private static final int REQUEST_SUCCESS = 0;
	private static final int REQUEST_FAILURE = 1;

	/**
	 * Within this class onResult is only ever called with false; the update dialog is handed the
	 * same callback.
	 */
	public interface ExitCB {
		void onResult(boolean clickCheckUpdate);
	}

	public GLGameApkUpdateUI(Activity act, ExitCB callBack) {
		this.exitCB = callBack;
		this.act = act;
	}

	/**
	 * The version name comes from the manifest; if it is null, onResult(false) fires without any
	 * request.
	 */
	public void check() {
		String apkVersion = ManifestUtil.getVersion(act);
		if (apkVersion == null) {
			doCallBack(false);
		} else {
			check(apkVersion);
		}

	}

	public void check(String versionName) {
		if (versionName == null) {
			doCallBack(false);
			return;
		}
		GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getGameNeedUpdate(versionName)) {
			@Override
			protected void onFailure(Map<?, ?> map) {
				mHandler.sendMessage(mHandler.obtainMessage(REQUEST_FAILURE));

			}

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The reply's data binds to StringValue: string1 "needupdate" marks an update,
				// string4 "force" makes it forced, and string2 and string3 give the download URL
				// and the latest version. With any other string1, needUpdate keeps its value.
				StringValue stringValue = JsonUtils.bindData(map.get("data"), StringValue.class);
				if (stringValue != null) {
					if ("needupdate".equals(stringValue.getString1())) {
						needUpdate = true;
						if ("force".equals(stringValue.getString4())) {
							forceUpdate = true;
						}
						downUrl = stringValue.getString2();
						latestVersion = stringValue.getString3();
					}
				}
				// Success is posted even when no update is needed; the fields are written first,
				// so the handler reads the finished result.
				mHandler.sendMessage(mHandler.obtainMessage(REQUEST_SUCCESS));
			}
		});
	}

	private void showUpdateDialog() {
		Dialog updateDialog = new GameApkUpdateDialog(act, R.style.gl_dialog_share, forceUpdate, exitCB,
				latestVersion, downUrl);
		updateDialog.show();

	}

	/**
	 * Built without a Looper, so it binds to the constructing thread; that thread needs a looper,
	 * normally the UI thread, for the dialog to show.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if (needUpdate) {
					showUpdateDialog();
				} else {
					doCallBack(false);
				}
				break;
			case REQUEST_FAILURE:
				doCallBack(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With a null exitCB the result is dropped.
	 */
	private void doCallBack(boolean clickCheckUpdate) {
		if (exitCB != null) {
			exitCB.onResult(clickCheckUpdate);
		}
	}
}
