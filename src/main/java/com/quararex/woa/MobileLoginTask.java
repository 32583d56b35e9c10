/*
 * Logs in in the background, trying three paths in order. The first verifies a cached credential.
 * The second, used when a device cache and a local number exist, checks that number and polls for
 * an incoming message. The last creates a token, sends a login SMS and polls ServerApi.login until
 * success, a non-retryable code or timeout. notifyResult and notifyCredentialResult release
 * SessionGuard, post the callback runnables to the main looper and build the overall record.
 * onPostExecute finalizes every stage record when status is 15, queues them all and flushes them,
 * and doInBackground updates LoginSession from the returned code.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.MobileLoginCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 快捷登录(发送短信)异步任务
 * 
 */
public class MobileLoginTask extends BaseAsyncTask {

	private Context context;

	MobileLoginCallBack callback;

	private boolean showProgress;

	/**
	 * Set true only on the quick path, once a polled message is found, before the path's own
	 * notifyResult call. notifyResult reads this flag to choose autoLoginStat over loginStat.
	 */
	private boolean autoLoginDone;

	// whether this task holds the SessionGuard, which only its holder releases
	private boolean acquired;

	private String extParam;
	
	// 记录各过程耗时
	private StatRecord initStat = null, guidStat = null, loginStat = null,
			verifyStat = null, smsStat = null, loopStat = null,
			autoLoginStat = null, quickLoginStat = null, quickGuidStat = null, quickPollStat = null, quickVerifyStat = null;

	/**
	 * This task's own main-looper Handler, so callbacks reach the UI thread even though the notify
	 * methods run inside doInBackground.
	 */
	private Handler mainHandler;

	/**
	 * @param context
	 *            上下文
	 * @param callback
	 *            快捷登录回调
	 * @param showProgress
	 *            是否显示进度提示
	 */
	public MobileLoginTask(Context context, MobileLoginCallBack callback,
			boolean showProgress, String extParam) {
		this.context = context;
		this.callback = callback;
		this.showProgress = showProgress;
		this.extParam = extParam;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 获取本地号码
	 * 
	 * @param context
	 *            上下文
	 * @return 本地号码
	 */
	private String getLocalMobile(Context context) {
		// A blank stored number is treated as absent, which sends doMobileLogin past the quick
		// path.
		String mobile = AccountStore.getLocalMobile(context);
		if (StringUtil.isBlank(mobile)) {
			return null;
		}
		return mobile;
	}

	/**
	 * 返回缓存凭证的登录结果
	 * 
	 * @param context
	 * @param errorCode
	 * @param ticket
	 */
	private void notifyCredentialResult(final Context context, final int errorCode,
			String ticket) {
		// Releases the guard before posting the callback; releaseGuard clears acquired, so the
		// later release in onPostExecute does nothing.
		releaseGuard();

		if (showProgress) {
			LoginState.dismissProgress();
		}
		
		mainHandler.post(new CredentialLoginCallbackTask(this, errorCode, ticket));

		// While status is 15, no overall credential record is built.
		if (LoginState.status != 15) {
			Date lastActionDate = LoginState.lastActionDate;
			long actionTime = (new Date()).getTime() - lastActionDate.getTime();
			initStat = new StatRecord(this.context, 33,
					"0", lastActionDate.getTime(),
					errorCode, actionTime, 1, StringUtil.truncate(ticket));
		}
	}

	/**
	 * 返回登录结果, 如果成功, 返回登录Token
	 * 
	 * @param errorCode
	 *            错误代码
	 * @param token
	 *            令牌
	 * @param errorMessage
	 *            错误信息
	 */
	private void notifyResult(final Context context, final int errorCode,
			String token, String smstxt, String errorMessage) {
		// A blank message is replaced with the status text for the code.
		if (StringUtil.isBlank(errorMessage)) {
			errorMessage = OpenAPI.getStatusText(errorCode);
		}

		releaseGuard();

		if (showProgress) {
			LoginState.dismissProgress();
		}
		
		String ticket = null;
		if (errorCode == 0) {
			// On success, confirmLogin runs on the calling thread. Its code, not errorCode, is
			// what the callback receives, and a ticket is passed only when confirmation returns 0.
			ApiResult r = ServerApi.confirmLogin(context, token, smstxt, true);
			final int confirmCode = r.code;
			final String confirmMessage = OpenAPI.getStatusText(confirmCode);
			if (confirmCode == 0) {
				ticket = r.data;
			}
			mainHandler.post(new LoginResultCallbackTask(this, confirmCode, confirmMessage, ticket));
		} else {
			mainHandler.post(new LoginErrorCallbackTask(this, errorCode, errorMessage));
		}
		
		// The record stores the errorCode passed in, even when confirmation changed the outcome.
		if (LoginState.status != 15) {
			Date lastActionDate = LoginState.lastActionDate;
			long actionTime = (new Date()).getTime() - lastActionDate.getTime();

			// The quick path sets autoLoginDone, so its result goes to autoLoginStat with type 35;
			// the other paths fill loginStat with type 30.
			if (autoLoginDone) {
				autoLoginStat = new StatRecord(this.context, 35,
						"0", lastActionDate.getTime(),
						errorCode, actionTime, 0, StringUtil.truncate(ticket));
			}else{
				loginStat = new StatRecord(this.context, 30,
						"0", lastActionDate.getTime(),
						errorCode, actionTime, 0, StringUtil.truncate(ticket));
			}
		}

	}

	/**
	 * Releases the SessionGuard once, and only when this task holds it: a refused task, or one
	 * that already released it, leaves it to its holder.
	 */
	private void releaseGuard() {
		if (acquired) {
			acquired = false;
			SessionGuard.release();
		}
	}

	/**
	 * 终结异常码
	 * 
	 * @param stat
	 *            记录
	 */
	private void finalizeStat(StatRecord stat) {
		// Only records are rewritten only while status is 15. For example, action "120" of type 30
		// becomes "12003", any other type gets "05" appended, and the type then becomes 15.
		if (stat == null || LoginState.status != 15) {
			return;
		}

		// 根据登录类型生成异常状态码
		if (stat.getType() == 30) {
			stat.setAction(stat.getAction() + "03");
		} else {
			stat.setAction(stat.getAction() + "05");
		}

		stat.setType(15);
	}
	
	private int verifyAndNotify(String key,
			String token) {
		TimeTracker verifyTimer = TimeTracker.create().start();
		// Both outcomes go through notifyCredentialResult. The returned data is passed as the ticket on
		// success and null on failure.
		ApiResult r = ServerApi.verifyCredential(context, key, token);
		verifyTimer.stop();

		String ticket;
		if (r.code == 0) {
			ticket = r.data;
		} else {
			ticket = null;
		}
		// Stored in guidStat, which onPostExecute uploads with the other records.
		guidStat = new StatRecord(context, 33,
				"120", verifyTimer.getStartTime(), r.code, verifyTimer.getDuration(), 1,
				StringUtil.truncate(ticket));

		notifyCredentialResult(context, r.code, ticket);
		return r.code;
	}

	/**
	 * 快捷登录流程, 无法快登时发送短信后登录
	 * 
	 * @return 快捷登录结果
	 */
	private int doMobileLogin() {
		int errorCode;

		// The prechecks run in order; each failure notifies the caller and returns its code.
		if (StringUtil.isBlank(AccountStore.getAppId(context))) {
			errorCode = -10801004;
			notifyResult(context, errorCode, null, null, null);
			return errorCode;
		}

		if (!PermissionUtil.canAccessInternet(context)) {
			errorCode = -10801013;
			notifyResult(context, errorCode, null, null, null);
			return errorCode;
		}

		if (!PermissionUtil.canReadPhoneState(context)) {
			errorCode = -10801014;
			notifyResult(context, errorCode, null, null, null);
			return errorCode;
		}


		if (!PermissionUtil.canAccessNetworkState(context) && !PermissionUtil.canAccessWifiState(context)) {
			errorCode = -10801016;
			notifyResult(context, errorCode, null, null, null);
			return errorCode;
		}

		CachedCredential credential = AccountStore.getCachedCredential(context);

		// 使用缓存凭证登录
		if (credential != null) {
			// The credential is cleared before verification, so it is used at most once whatever
			// the outcome.
			AccountStore.clearCachedCredential(context);
			// Every status assignment in this method is guarded, so a status of 15 is never
			// overwritten.
			if(LoginState.status != 15){
				LoginState.status = 33;
			}

			// The verification's code, so doInBackground marks the session logged in only on 0.
			return verifyAndNotify(credential.getKey(), credential.getToken());
		}

		long loginStartTime = System.currentTimeMillis();
		// 1. 确定TokenId
		TimeTracker tokenTimer = TimeTracker.create().start();

		// Token for the quick path; the SMS path creates a separate one.
		String qtoken = TokenFactory.newToken(context);

		tokenTimer.stop();

		// 2. 取本地手机号码
		String locMobile;
		boolean hasDeviceCache = AccountStore.hasDeviceCache(context);

		// locMobile is assigned inside the condition, so the stored number is read only when a
		// device cache exists.
		if (hasDeviceCache && (locMobile = getLocalMobile(context)) != null) {
			quickLoginStat = StatRecord.create(context, 35,
					"105", tokenTimer.getStartTime(), 0, tokenTimer.getDuration(), qtoken);
			TimeTracker checkTimer = TimeTracker.create().start();

			ApiResult r = ServerApi.checkLocalMobile(context, locMobile, qtoken, false);

			checkTimer.stop();

			// This record always carries code 0; the server's data is kept only when the check
			// failed.
			quickGuidStat = new StatRecord(context, 35,
					"110", checkTimer.getStartTime(), 0, checkTimer.getDuration(),
					r.code != 0 ? r.data : "");

			// 本地号码校验成功后轮询短信
			if (r.code == 0) {
				int poll_retry;

				TimeTracker pollTimer = TimeTracker.create().start();
				poll_retry = 0;
				// The quick budget is measured from pollStartTime, which is taken before the
				// initial sleep.
				long totaltime = TimingConfig.getQuickPollTotal(context);
				long retrytime = TimingConfig.getQuickPollInterval(context);
				long pollStartTime = System.currentTimeMillis();

				// 等待
				try {
					Thread.sleep(TimingConfig.getInitialDelay(context));
				} catch (InterruptedException e) {
				}

				while (true) {
					poll_retry++;
					String poll_msg = ServerApi.pollSms(context, loginStartTime);

					// The message is tested before the budget, so a message found on the last
					// attempt still wins.
					if (!StringUtil.isBlank(poll_msg)
							|| System.currentTimeMillis() - pollStartTime > totaltime) {
						pollTimer.stop();

						quickPollStat = new StatRecord(context,
								35, "130",
								pollTimer.getStartTime(), StringUtil.isBlank(poll_msg) ? -1 : 0, pollTimer.getDuration(),
								poll_retry);

						if (!StringUtil.isBlank(poll_msg)) {

							autoLoginDone = true;
							// 向上层报回调
							notifyResult(context, 0, qtoken, poll_msg, null);

							TimeTracker loginTimer = TimeTracker.create().start();

							ApiResult loginResult = ServerApi.login(context, qtoken, poll_msg, null);

							loginTimer.stop();

							quickVerifyStat = new StatRecord(context, 35,
									"120", loginTimer.getStartTime(), loginResult.code, loginTimer.getDuration(),
									loginResult.code != 0 ? loginResult.data : "");

							if(LoginState.status != 15){
								LoginState.status = 35;
							}

							return loginResult.code;
						}
						// 轮询短信失败, 走普通登录流程
						break;
					}
					try {
						Thread.sleep(retrytime);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		// 如果无法快登, 走短信发送流程
		// 3. 发送短信
		TimeTracker smsTokenTimer = TimeTracker.create().start();
		String token = TokenFactory.newToken(context);
		smsTokenTimer.stop();

		if(LoginState.status != 15){
			LoginState.status = 30;
		}
		
		verifyStat = StatRecord.create(context,
				30, "110", smsTokenTimer.getStartTime(), 0, smsTokenTimer.getDuration(), token);

		String smstxt = ServerApi.buildLoginSms(context, token, true);
		TimeTracker sendTimer = TimeTracker.create().start();
		int finalErrorCode = ServerApi.sendSms(context, smstxt);
		sendTimer.stop();

		smsStat = new StatRecord(context, 30,
				"120", sendTimer.getStartTime(), finalErrorCode, sendTimer.getDuration());
		// 返回短信
		if (finalErrorCode == 0) {
			// With notify-on-send set, the caller is told right after the send with code 0, and
			// the polling outcome is never notified. Otherwise the caller is notified once, after
			// polling, with that code.
			boolean notifyOnSmsSent = AccountStore.isNotifyOnSmsSent(context);
			if (notifyOnSmsSent) {
				notifyResult(context, finalErrorCode, token, null, null);
			}

			Logger.info("MobileLoginTask", "发送短信成功, 短信内容: " + smstxt);
			int loopCount;
			String errorMessage;

			TimeTracker loopTimer = TimeTracker.create().start();
			long loopStartTime = System.currentTimeMillis();
			Logger.info("MobileLoginTask", "准备登录");

			loopCount = 1;
			long totalPollTime = TimingConfig.getPollTotal(context);
			long loopWaitTime = TimingConfig.getPollInterval(context);
			// Holds the duration of each login call for loopStat.
			List<Long> loops = new ArrayList<Long>(0);
			long callStart = System.currentTimeMillis();

			// 等待
			try {
				Thread.sleep(TimingConfig.getInitialDelay(context));
			} catch (InterruptedException e) {
			}

			// 失败重试
			String replies = "";
			while (true) {
				callStart = System.currentTimeMillis();
				ApiResult r = ServerApi.login(context, token, "", "");
				loops.add(System.currentTimeMillis() - callStart);
				// Collects each reply's data followed by a comma, writing "null" for null data;
				// the list is truncated into loopStat.
				replies = replies + (r.data == null ?"null":r.data) + ",";
				
				finalErrorCode = r.code;
				errorMessage = r.message;
				
				// Stops on success or on any code not in pollRetryCodes.
				if (finalErrorCode == 0
						|| !ServerConfig.pollRetryCodes.contains(r.code)) {
					break;
				}
				// The budget counts from loopStartTime, taken before the initial sleep; an
				// interrupted wait ends polling with the last code.
				if (System.currentTimeMillis() - loopStartTime <= totalPollTime) {
					loopCount++;
					try {
						Thread.sleep(loopWaitTime);
					} catch (InterruptedException e) {
						// cancelled: no more polling
						break;
					}
					continue;
				}
				AccountStore.setTimeoutState(context, AccountStore.getTimeoutState(context));
				// On timeout the message becomes "超时" while finalErrorCode keeps the last
				// retryable code.
				errorMessage = "超时";
				break;
			}
			
			loopTimer.stop();
			loopStat = new StatRecord(context, 30,
					"150", loopTimer.getStartTime(), finalErrorCode, loopTimer.getDuration(), loopCount, loops, 
					StringUtil.truncate(replies));

			if (!notifyOnSmsSent) {
				notifyResult(context, finalErrorCode, token,
						null, errorMessage);
			}
			return finalErrorCode;
		}

		// Reached only when the SMS send failed.
		notifyResult(context, finalErrorCode, null, null, null);
		return finalErrorCode;
	}

	private void reportStat(StatRecord stat) {
		if (stat != null) {
			finalizeStat(stat);
			StatUploader.add(context, stat);
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		int errorCode;
		acquired = SessionGuard.tryAcquire();
		if (!acquired) {
			// A refused task notifies with acquired false, so the guard held by the other task is
			// untouched.
			notifyResult(context, -10801019, null, null, null);
			errorCode = -10801019;
		} else {
			errorCode = doMobileLogin();

			// Only a 0 result marks the session logged in; any other code resets it.
			if( errorCode != 0){
				LoginSession.reset();
			}else{
				LoginSession.setLoggedIn(true);
			}
		}
		
		return errorCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if (showProgress) {
			LoginState.dismissProgress();
		}
		// Usually does nothing, because a notify method has already released the guard.
		releaseGuard();

		Logger.info("MobileLoginTask", "mobilelogin onPostExecute code " + result);
		// 上报所有统计记录

		reportStat(initStat);
		// Each non-null stage record is finalized and then queued; records for stages never
		// reached stay null and are skipped.
		reportStat(guidStat);
		reportStat(this.loginStat);
		reportStat(verifyStat);
		reportStat(smsStat);
		reportStat(loopStat);
		reportStat(autoLoginStat);
		reportStat(quickLoginStat);
		reportStat(quickGuidStat);
		reportStat(quickPollStat);
		reportStat(quickVerifyStat);

		// Queued records are sent in one flush after all stages have been added.
		StatUploader.flush(context, null);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showProgress) {
			LoginState.showMessage(context, "检查通讯网络情况");
		}
	}
}
