/*
 * Resolves the device's mobile number in the background. After checks on authorization, app id and
 * permissions, it takes a GUID from the cache or requests one from the server. It then sends an
 * SMS carrying that GUID and polls a verify endpoint until the server returns a phone number or
 * the poll budget runs out. doInBackground must acquire SessionGuard before any work.
 * onPostExecute releases the guard only if this task holds it, queues the stage records plus a
 * final record timed from LoginState.lastActionDate, flushes them and passes the code and number
 * to the DeviceCallBack.
 */
package com.quararex.woa;

import android.content.Context;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.DeviceCallBack;

import java.util.Date;

import org.json.JSONObject;

/**
 * 查询号码异步任务
 * 
 */
public class GetMobileNumTask extends BaseAsyncTask {
	private String mobileNumber; // 用户手机号码

	private Context context;

	private boolean showProgress;

	private DeviceCallBack callback;

	/**
	 * Stage records stay null when their stage is never reached, and onPostExecute uploads only
	 * the non-null ones; finalStat is always built there.
	 */
	private StatRecord finalStat = null, guidStat = null, smsStat = null, loopStat = null;

	/**
	 * Optional; appended to the verify request as extParamIn only when it is non-null.
	 */
	private String extParam;

	// whether this task holds the SessionGuard, which only its holder releases
	private boolean acquired;

	/**
	 * 查询号码异步任务
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public GetMobileNumTask(Context context, boolean showProgress,	DeviceCallBack callback, String extParam) {
		this.context = context;
		this.showProgress = showProgress;
		this.callback = callback;
		this.extParam = extParam;
	}

	/**
	 * 组装短信内容
	 * 
	 * @param context
	 *            上下文
	 * @param guid
	 *            GUID
	 * @return 要发送的短信内容
	 */
	private String buildSmsText(Context context, String guid) {
		StringBuffer text = new StringBuffer("");
		// The TESTWOAM prefix is used only when serverUrls is the test list; for arrays, equals
		// means the same array instance.
		if (ServerConfig.serverUrls.equals(ServerConfig.testServerUrls)) {
			text.append("TESTWOAM");
		}else{
			text.append("WOAM");
		}
		// Yields prefix + guid + "-2-" + subscriber info + "-" + device serial, for example
		// WOAM<guid>-2-<sub>-<serial>.
		text.append(guid).append("-").append("2").append("-").append(DeviceInfo.getSubscriberInfo(context))
				.append("-").append(DeviceInfo.getDeviceSerial());
		
		return text.toString();
	}

	/**
	 * 获取用户手机号码
	 * 
	 * @return 结果码, 0 表示获取成功
	 * 
	 */
	private int getMobileNumber() {

		long startTime;
		long endTime;
		Logger.info("GetMobileNumTask", "准备获取GUID");

		int errorCode;

		// Checks run in order and the first one that fails decides the code: a blank authorized
		// app id gives -10801309 when login is required and -10801303 otherwise.
		if (StringUtil.isBlank(AppAuth.getAuthorizedAppId(context))) {
			if (AppAuth.isLoginRequired(context)) {
				errorCode = -10801309;
			} else {
				errorCode = -10801303;
			}
		}
		else if (StringUtil.isBlank(AccountStore.getAppId(context))) {
			errorCode = -10801004;
		} else if (!PermissionUtil.canAccessInternet(context)) {
			errorCode = -10801013;
		} else if (!PermissionUtil.canReadPhoneState(context)) {
			errorCode = -10801014;
		} else if (!PermissionUtil.canAccessNetworkState(context) && !PermissionUtil.canAccessWifiState(context)) {
			errorCode = -10801016;
		} else {
			// 获取GUID
			GuidInfo guidSpec = GuidStore.getCachedGuid(context);
			// 本地没有GUID时向服务器申请
			if (guidSpec == null) {
				long guidfinaltime;
				startTime = System.currentTimeMillis();
				guidSpec = GuidStore.requestGuid(context, "205");
				errorCode = 0;

				// guidStat records -10801003 for a failed request, while the method itself returns
				// -10801002.
				if (guidSpec == null) {
					errorCode = -10801003;
				}

				endTime = System.currentTimeMillis();
				guidfinaltime = endTime - startTime;

				// guidStat is created only when a GUID had to be requested; a cached GUID leaves
				// it null.
				guidStat = new StatRecord(context, LoginState.status, "110",
						startTime, errorCode, guidfinaltime, 0);

				// 检查是否成功获取Guid
				if (guidSpec == null) { // 获取Guid失败
					return -10801002;
				}
				Logger.info("GetMobileNumTask", "获取GUID成功");
			}
			// 发送短信
			long smssendtime;
			startTime = System.currentTimeMillis();
			String smsText = buildSmsText(context, guidSpec.getGuid());
			
			errorCode = ServerApi.sendSms(context, smsText);

			// Any non-zero code other than the one LoginState.isSpecialErrorCode accepts is
			// collapsed to -10801006. The special code passes through unchanged, and because it is
			// non-zero it skips polling and is returned as is.
			if (errorCode != 0
					&& !LoginState.isSpecialErrorCode(errorCode)) {
				errorCode = -10801006;
			}
			Logger.info("GetMobileNumTask", "发送短信成功, 短信内容: " + smsText);
			endTime = System.currentTimeMillis();
			smssendtime = endTime - startTime;
			smsStat = new StatRecord(context, LoginState.status, "120",
					startTime, errorCode, smssendtime, 0);

			if (errorCode == 0) { // 短信发送成功
				if (this.showProgress) {
					LoginState.showMessage(context, "获取手机号码中");
				}
				// 循环轮询
				long looptime;
				// Taken before both initial sleeps, so the total poll budget includes them. startTime is
				// taken after the first sleep, so loopStat's duration includes only the second.
				long pollStart = System.currentTimeMillis();

				try {
					Thread.sleep(TimingConfig.getInitialDelay(context));
				} catch (InterruptedException e) {
				}
				Logger.info("GetMobileNumTask", "通过网络获取手机号码");
				startTime = System.currentTimeMillis();
				// loopCount is raised only after a failed attempt that is still within budget. It
				// therefore equals the number of verifySmsCode calls, for example 3 when the third
				// call succeeds.
				int loopCount = 1;
				long loopWaitTime = TimingConfig.getPollInterval(context);
				long totalPollTime = TimingConfig.getPollTotal(context);

				try {
					Thread.sleep(TimingConfig.getInitialDelay(context));
				} catch (InterruptedException e) {
				}

				while (true) {
					// The empty smsCode only appears in the log line inside verifySmsCode.
					errorCode = verifySmsCode("");

					if (errorCode == 0)
						break;
					else if (System.currentTimeMillis() - pollStart > totalPollTime) {
						AccountStore.setTimeoutState(context, AccountStore.getTimeoutState(context));
						errorCode = -10801012;
						break;
					} else {
						loopCount++;
					}

					try {
						Thread.sleep(loopWaitTime);
					} catch (InterruptedException e) {
					}
				}
				endTime = System.currentTimeMillis();

				looptime = endTime - startTime;

				// The message attached here is whatever verifySmsCode last stored with setMessage.
				loopStat = new StatRecord(context, LoginState.status, "130",
						startTime, errorCode, looptime, loopCount, getMessage());

				return errorCode;
			}
		}
		// Reached when a precheck fails or the SMS send fails.
		return errorCode;
	}

	/**
	 * 短信校验
	 * 
	 * @return 查询结果
	 */
	private int verifySmsCode(String smsCode) {
		// The GUID is reread from the cache on every attempt, so an invalidation made during one
		// attempt affects the next.
		GuidInfo guidSpec = GuidStore.getCachedGuid(context);
		Logger.info("GetMobileNumTask", "smsCode " + smsCode + " guidSpec " + guidSpec);
		
		int errorCode;
		if (guidSpec == null) {
			errorCode = -10801003;
		} else {

			final String actionUrl = ServerConfig.pathPrefix
					+ "/autologin/verifyClient.shtm";// verify url

			// postdata
			StringBuffer post = new StringBuffer("guid=");
			post.append(guidSpec.getGuid());

			post.append("&needVerifyCode=2");

			if(extParam != null){
				post.append("&extParamIn=").append(extParam);
			}
			String postdata = post.toString();
			// This URL is built only for logging; the request itself sends postdata as the body of
			// a POST to the same base and path.
			String url = ServerConfig.serverUrls[ServerConfig.serverIndex] + actionUrl + "?" + postdata;

			HttpReply reply = HttpHelper.post(context,
					ServerConfig.serverUrls[ServerConfig.serverIndex], actionUrl, postdata, HttpMode.DEFAULT);
			// On a failed HTTP reply, the body is kept as the task message and the reply's own
			// code is returned.
			if (!reply.isSuccess()) {
				setMessage(reply.getBody());
				errorCode = reply.getCode();
			} else {
				String replyData = reply.getBody();
				Logger.info("GetMobileNumTask", "访问Url: [" + url + "], 返回: [" + reply + "]");
				try {
					JSONObject jo = new JSONObject(replyData);
					// optInt yields 0 when resultCode is absent. That counts as success, and a
					// missing phoneNo then throws into the catch block.
					errorCode = jo.optInt("resultCode");
					if (errorCode == -10256103) {
						if (guidSpec != null) {
							GuidStore.invalidateGuid(context, guidSpec.getGuid());
						}
					}
					if (errorCode == 0) {
						String locMobile = jo
								.getString("phoneNo");
						Logger.info("GetMobileNumTask", "locMobile " + locMobile);
						if (StringUtil.isNotBlank(locMobile)) {
							// The number is decrypted with the GUID, then saved and committed.
							// mobileNumber is read back from the store, so it holds the stored
							// value even when phoneNo is blank.
							AccountStore.saveMobile(context, CryptoUtil.decrypt(
									locMobile, guidSpec, context));
							AccountStore.commitMobile(context);
						}
						mobileNumber = AccountStore.getMobile(context);

						errorCode = 0;
					}
				} catch (Exception e) {
					// 返回内容无法解析
					Logger.error("GetMobileNumTask", "获取手机号码出现异常: ", e);
					setMessage(replyData);
					// Parse and decrypt failures are mapped to HttpHelper's error code instead of
					// the server's result.
					errorCode = HttpHelper.getErrorCode(context);
				}

			}
		}

		return errorCode;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// acquired is kept so that onPostExecute releases only a guard this task actually took.
		acquired = SessionGuard.tryAcquire();
		if (!acquired) {
			return -10801019;
		}
		return getMobileNumber();
	}

	@Override
	protected void onPostExecute(Integer loginStat) {
		super.onPostExecute(loginStat);
		// a refused task leaves the guard to the task that holds it
		if (acquired) {
			SessionGuard.release();
		}
		if (showProgress) {
			LoginState.dismissProgress();
			ToastUtil2.showToast(context, OpenAPI.getStatusText(loginStat));
		}
		Logger.info("GetMobileNumTask", "loginStat " + loginStat);
		Date lastActionDate = LoginState.lastActionDate;
		// The final record's duration runs from the start of the current flow, as set by
		// LoginState.resetTimestamp, until now.
		long actionTime = (new Date()).getTime() - lastActionDate.getTime();
		
		finalStat = new StatRecord(context, LoginState.status, "0",
				lastActionDate.getTime(), loginStat, actionTime, 0);

		if (finalStat != null) {
			StatUploader.add(context, finalStat);
		}
		if (guidStat != null) {
			StatUploader.add(context, guidStat);
		}
		if (smsStat != null) {
			StatUploader.add(context, smsStat);
		}
		if (loopStat != null) {
			StatUploader.add(context, loopStat);
		}

		StatUploader.flush(context, null);

		// Runs on the main thread with the status text. mobileNumber stays null unless a verify
		// attempt succeeded.
		callback.callBack(loginStat, OpenAPI.getStatusText(loginStat),
				mobileNumber);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showProgress) {
			LoginState.showMessage(context, "检查通讯网络情况");
		}
	}

}
