/*
 * Entry points for phone login. Both flows store the app id, load the server configuration and
 * reset the login timestamp before running their task, and that task answers through the caller's
 * callback. mobileLogin wraps that callback so a zero code first caches the ticket and authorizes
 * the app. getStatusText turns any result code into a Chinese text.
 */
package com.quararex.woa.android;

import android.content.Context;

import com.quararex.woa.AccountStore;
import com.quararex.woa.AppAuth;
import com.quararex.woa.GetMobileNumTask;
import com.quararex.woa.LoginState;
import com.quararex.woa.MobileLoginTask;
import com.quararex.woa.ServerConfig;
import com.quararex.woa.android.callback.DeviceCallBack;
import com.quararex.woa.android.callback.MobileLoginCallBack;

/**
 * WOA 手机登录的对外接口
 */
public class OpenAPI {

	/**
	 * 快捷登录: 有缓存凭证时直接校验, 否则发送登录短信后轮询登录结果. 成功时缓存凭证并授权该应用.
	 */
	public static void mobileLogin(final Context context, String appId, boolean showProgress,
			final MobileLoginCallBack callback) {
		// Must come first: the success path below reads the id back through AccountStore.getAppId
		// instead of using the parameter.
		AccountStore.setAppId(context, appId);
		ServerConfig.load(context);
		LoginState.resetTimestamp();
		new MobileLoginTask(context, new MobileLoginCallBack() {
			@Override
			public void callBack(int code, String message, String ticket) {
				if (code == 0) {
					AccountStore.saveCredential(context, AccountStore.getAppId(context), ticket);
					AppAuth.authorize(context, AccountStore.getAppId(context));
				}
				// Runs for every code; on success it runs only after the credential is saved and
				// the app authorized.
				callback.callBack(code, message, ticket);
			}
		}, showProgress, null).execute();
	}

	/**
	 * 读取本机号码: 发送带 GUID 的短信后向服务器查询
	 */
	public static void getMobileNumber(Context context, String appId, boolean showProgress,
			DeviceCallBack callback) {
		AccountStore.setAppId(context, appId);
		ServerConfig.load(context);
		LoginState.resetTimestamp();
		new GetMobileNumTask(context, showProgress, callback, null).execute();
	}

	/**
	 * 清除自动登录数据
	 */
	public static void clearAutoLoginData(Context context) {
		AccountStore.clear(context);
	}

	public static String getStatusText(int code) {
		switch (code) {
		case 0:
			return "成功";
		case -10801001:
			return "网络不可用";
		case -10801002:
			return "获取GUID失败";
		case -10801003:
			return "GUID无效";
		case -10801004:
			return "未设置应用ID";
		case -10801005:
			return "登录失败";
		case -10801006:
			return "短信发送失败";
		case -10801007:
			return "等待短信到达";
		case -10801008:
			return "登录凭证无效";
		case -10801009:
			return "本机号码校验失败";
		case -10801010:
			return "服务器返回错误";
		case -10801012:
			return "获取手机号码超时";
		case -10801013:
			return "缺少网络访问权限";
		case -10801014:
			return "缺少读取手机状态权限";
		case -10801016:
			return "缺少网络状态权限";
		case -10801019:
			return "另一个登录流程正在进行";
		case -10801025:
			return "用户已取消";
		case -10801303:
			return "应用未授权";
		case -10801309:
			return "请先登录";
		case -10801603:
			return "短信发送受限";
		case -10256103:
			return "GUID已失效";
		default:
			// Codes not listed keep their number, e.g. -10801011 gives 未知错误(-10801011).
			return "未知错误(" + code + ")";
		}
	}
}
