/*
 * Logs in in two steps. OpenAPI.mobileLogin is called with the "woa.appId" value from
 * ServerConfig, and a zero code passes the ticket to loginGamePlus, which requests
 * RequestConstant.login(ticket). On success the response is bound to Profile, the user ID, sid and
 * loginname are stored through GamePlus.setUser, and the dialog is dismissed and loginCB notified
 * on the main thread. A failure at either step shows its message in mText, makes it clickable so a
 * tap retries from the first step, and reports onFailure. The static hasShowDialog follows onStart
 * and onStop.
 */
package com.nornetia.gameplus.ui.woa;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.api.util.GLUserInvoker;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.JsonUtils;
import com.quararex.woa.ServerConfig;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.MobileLoginCallBack;

import java.util.Map;

/**
 * 登录对话框: 先用 WOA 快捷登录取得票据, 再用票据登录 GamePlus, 保存用户后回调 GLUserCB.
 * 失败时显示错误, 点击文字重新登录.
 */
public class WoaLoginDialog extends Dialog {

	/**
	 * 对话框显示时为 true, 关闭后为 false (GLLoginUI 据此判断)
	 */
	public static boolean hasShowDialog = false;

	private Activity act;
	private GLUserCB loginCB;
	private TextView mText;
	/**
	 * A handler bound to the main looper lets the network callbacks update mText, dismiss the
	 * dialog and call loginCB on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public WoaLoginDialog(Activity act, int theme) {
		// No callback and the back key enabled.
		this(act, theme, null);
	}

	public WoaLoginDialog(Activity act, int theme, GLUserCB loginCB) {
		this(act, theme, loginCB, true);
	}

	public WoaLoginDialog(Activity act, int theme, GLUserCB loginCB, boolean backKeyEnabled) {
		super(act, theme);
		this.act = act;
		this.loginCB = loginCB;
		// 返回键不可用时, 对话框不能被取消
		setCancelable(backKeyEnabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_woalogin_welcome);
		mText = (TextView) findViewById(R.id.text_welcome);
		mText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 只在失败后可以重试
				mText.setClickable(false);
				login();
			}
		});
		// The first attempt starts as soon as mText exists, since login writes to it.
		login();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A static field, so it is shared by every instance and follows whichever dialog started
		// or stopped last.
		hasShowDialog = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		hasShowDialog = false;
	}

	private void login() {
		mText.setText(R.string.gl_login_waitting);
		// mText is not clickable while an attempt runs, so a tap cannot start a second one in
		// parallel.
		mText.setClickable(false);
		String appId = ServerConfig.get(act, "woa.appId");
		OpenAPI.mobileLogin(act, appId, false, new MobileLoginCallBack() {
			public void callBack(int code, String message, String ticket) {
				LogDebugger.println("woa login: " + code + " " + message);
				// Only code 0 counts as success, and every other code goes to the failure path
				// with the message it returned.
				if (code == 0) {
					loginGamePlus(ticket);
				} else {
					onLoginFailure(message);
				}
			}
		});
	}

	/**
	 * 用 WOA 票据登录 GamePlus; data 为用户资料加 sid 与 loginname
	 */
	private void loginGamePlus(String ticket) {
		GLRequestExecutor.doAsync(new GLRequest(RequestConstant.login(ticket)) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				Object data = map.get("data");
				final Profile profile = JsonUtils.bindData(data, Profile.class);
				// A data value that cannot be bound to Profile is reported as a server error.
				if (profile == null) {
					postFailure(act.getString(R.string.gl_servererror));
					return;
				}
				// sid and loginname are read from the raw data, which is cast to a map here.
				Map<?, ?> values = (Map<?, ?>) data;
				// The user is stored before the post, so by the time loginCB runs the new user is
				// already saved.
				GamePlus.setUser(profile.getUserid(), (String) values.get("sid"), (String) values.get("loginname"));
				mHandler.post(new Runnable() {
					public void run() {
						dismiss();
						if (loginCB != null) {
							loginCB.onSuccess(GLUserInvoker.convert(profile));
						}
					}
				});
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// null: 网络错误; 否则是服务器的错误说明
				if (map == null) {
					postFailure(act.getString(R.string.gl_networkerrorinfo));
				} else {
					postFailure((String) map.get("message"));
				}
			}
		});
	}

	/**
	 * Lets request callbacks reach onLoginFailure through mHandler, so the view changes happen on
	 * the main thread.
	 */
	private void postFailure(final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				onLoginFailure(message);
			}
		});
	}

	/**
	 * Touches mText, so it must run on the main thread. It is called directly from the first
	 * step's callback and through postFailure from the second.
	 */
	private void onLoginFailure(String message) {
		mText.setText(message);
		mText.setClickable(true);
		// Every failed attempt reports again, so retries can call onFailure more than once.
		if (loginCB != null) {
			loginCB.onFailure(message);
		}
	}
}
