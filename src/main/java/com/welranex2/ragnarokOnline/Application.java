/*
 * Links the game engine to the GamePlus platform. onCreate initializes GamePlus with the
 * configured game id and then loads the native game library. The login, account change, charge and
 * customer-service calls post their work to the main thread, while the other cb_* methods run on
 * the caller's thread. userName is set by a successful login and passed to the engine with each
 * paid order. processingIAP stays true from the start of a charge until its order check ends.
 */
package com.welranex2.ragnarokOnline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.api.service.GLSignoutHelper;
import com.nornetia.gameplus.api.ui.GLChargeUI;
import com.nornetia.gameplus.api.ui.GLLoginUI;
import com.nornetia.gameplus.api.ui.GLOnlineServiceUI;
import com.nornetia.gameplus.network.NetworkDetector;
import com.nornetia.gameplus.network.RequestConstant;
import com.quararex.woa.ServerConfig;
import com.welranex.WelranexUtils;

import org.cocos2dx.lib.iAudioManager;

import java.util.Map;

/**
 * 游戏的启动界面. 引擎通过 WelranexUtils 调用这里的 cb_* 方法, 由它们接到 GamePlus.
 * 引擎的调用来自它自己的线程, 显示界面的调用转到主线程.
 */
public class Application extends Activity {

	/** 登录用户的名字, 登录成功后交给引擎 */
	private String userName;

	/** 游戏内充值进行中: 从打开充值对话框到查完订单状态 */
	private volatile boolean processingIAP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raglayout);
		// Set before the native library is loaded, so WelranexUtils already holds this activity
		// when native code starts.
		WelranexUtils.app = this;
		GamePlus.init(this, ServerConfig.get(this, "game.id"));
		System.loadLibrary("game");
	}

	@Override
	protected void onPause() {
		super.onPause();
		iAudioManager.getInstance(this).pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		iAudioManager.getInstance(this).resumeMusic();
	}

	public void cb_DoLogin() {
		runOnUiThread(new Runnable() {
			public void run() {
				GLLoginUI.show(Application.this, new GLUserCB() {
					public void onSuccess(GLUser result) {
						// The name is kept for the engine's paid-order reports in checkOrder.
						userName = result.name;
						WelranexUtils.nativeGPlusLoginSuccess(userName);
					}

					public void onFailure(String message) {
					}
				});
			}
		});
	}

	public int cb_IsLogin() {
		return GamePlus.isLogin() ? 1 : 0;
	}

	/**
	 * 登出后留在游戏里, 再显示登录
	 */
	public void cb_ChangeAccount() {
		// Sign-out, clearing the name and the new login dialog run in one main-thread task;
		// cb_DoLogin's runOnUiThread then runs at once because it is already on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				GLSignoutHelper.signout(Application.this);
				userName = null;
				cb_DoLogin();
			}
		});
	}

	/**
	 * 打开游戏内充值, 订单号由游戏ID与时间生成, cbURL 是充值结果的通知地址.
	 * 对话框关闭后向服务器查询订单, 已支付则通知引擎.
	 */
	public void cb_DoProcessIAP(final String cbURL, final int rates, final int gCoins) {
		// Set on the caller's thread before anything is posted, so cb_IsDoProcessIAP reports true
		// at once; volatile because the flag is shared between the engine's calls and the request
		// callbacks.
		processingIAP = true;
		// Game id followed by the current milliseconds, e.g. game id ro at 1234 gives ro1234.
		final String orderId = GamePlus.getGameId() + System.currentTimeMillis();
		runOnUiThread(new Runnable() {
			public void run() {
				GLChargeUI.rechargeGCoinInGame(Application.this, orderId, cbURL, "", rates, gCoins,
						new GLDialogDismissCB() {
							public void onDismiss() {
								// The order is checked on every dismissal, paid or not, since only
								// the server's order status tells which it was.
								checkOrder(orderId);
							}
						});
			}
		});
	}

	private void checkOrder(final String orderId) {
		// Both outcomes clear processingIAP, so cb_IsDoProcessIAP turns false whether or not the
		// query worked.
		GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getOrderStatus(orderId)) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				Map<?, ?> data = (Map<?, ?>) map.get("data");
				// 01 已支付
				if (data != null && "01".equals(data.get("transStatus"))) {
					// Only transStatus 01 reaches the engine, with the order id and the current
					// userName; a reply without data sends nothing.
					WelranexUtils.nativeGPlusIAPSuccess(orderId, userName);
				}
				processingIAP = false;
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				processingIAP = false;
			}
		});
	}

	public boolean cb_IsDoProcessIAP() {
		return processingIAP;
	}

	public void cb_LaunchCS() {
		runOnUiThread(new Runnable() {
			public void run() {
				GLOnlineServiceUI.show(Application.this, GamePlus.getGameId());
			}
		});
	}

	public void cb_LaunchBBS() {
		GamePlus.enterGamePlus(this);
	}

	/**
	 * 0 未联网, 1 wifi, 2 其他网络
	 */
	public int cb_GetNetworkStatus() {
		// Wifi is checked only once a connection exists, so no network always gives 0.
		if (!NetworkDetector.checkNet(this)) {
			return 0;
		}
		return NetworkDetector.checkWifi(this) ? 1 : 2;
	}

	public String cb_GetGameServerIP() {
		return ServerConfig.get(this, "game.server.ip");
	}

	/**
	 * 输入法是否全屏: 1 是, 0 否
	 */
	public int cb_GetIsFullScreenIME() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isFullscreenMode() ? 1 : 0;
	}

	public void cb_StartMusic(int idx) {
		iAudioManager.getInstance(this).startMusic(this, idx);
	}

	public void cb_StopMusic() {
		iAudioManager.getInstance(this).stopMusic(this);
	}

	public void exitGame() {
		finish();
	}
}
