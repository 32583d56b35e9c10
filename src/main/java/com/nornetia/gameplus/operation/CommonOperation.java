/*
 * Static helpers shared by the GamePlus screens. They cover returning to the game's launch
 * activity, building community page URIs through RequestConstant, downloading an APK in the
 * background and then opening the installer, opening a URL, checking phone numbers, and firing
 * requests whose result is ignored. The only state they hold is the fixed download folder.
 */
package com.nornetia.gameplus.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.MD5Util;

import java.io.File;

/**
 * GamePlus 各界面共用的操作
 */
public class CommonOperation {

	/**
	 * Downloaded APKs are named by the MD5 of their URL, so the same URL always maps to the same
	 * file in this folder.
	 */
	private static final File DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory(), "gameplus/download");

	/**
	 * 清除网页的 cookie
	 */
	public static void clearCookie() {
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * 退出 GamePlus, 回到游戏: 游戏的启动界面回到栈顶, 其上的 GamePlus 界面关闭
	 */
	public static void exitGamePlus(Activity act) {
		Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
		// If the package has no launch intent, the method only finishes act.
		if (intent != null) {
			// CLEAR_TOP closes every activity above the game's launch activity in the task, and
			// SINGLE_TOP reuses that instance instead of creating a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			act.startActivity(intent);
			// When act is itself the launch activity, finishing it would close the game, so the
			// method returns early.
			if (intent.getComponent().getClassName().equals(act.getClass().getName())) {
				// 已在游戏界面
				return;
			}
		}
		act.finish();
	}

	/**
	 * 社区页面地址: 首页地址 + ?c=页面 (null 为首页 home), 带上 sid 与游戏ID
	 */
	public static String getMainUri(Context context, String page) {
		return RequestConstant.getPageUri(page == null ? "home" : page);
	}

	/**
	 * 带参数的社区页面, 如游戏详情: param 为 id
	 */
	public static String getMainUri(Context context, String page, String param) {
		// param is passed through RequestConstant.enc before it is appended. For example, page
		// "game" with param "12" gives the game page URI followed by "&id=" and the encoded 12.
		return getMainUri(context, page) + "&id=" + RequestConstant.enc(param);
	}

	/**
	 * 在后台下载 APK 到存储卡, 完成后打开安装界面
	 */
	public static void gotoDownloadBackstage(final Activity act, final String url) {
		final File file = new File(DOWNLOAD_DIR, MD5Util.md5(url) + ".apk");
		GLRequestExecutor.doAsync(new Runnable() {
			public void run() {
				try {
					// The download runs on the executor thread, and the installer is opened only
					// when download returns true, by posting back to act's UI thread.
					if (HttpConnecter.download(file, url)) {
						act.runOnUiThread(new Runnable() {
							public void run() {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
								// NEW_TASK starts the installer as its own task, apart from the
								// GamePlus screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								act.startActivity(intent);
							}
						});
					}
				} catch (Exception e) {
					// Any failure is only logged, and the user gets no message.
					LogDebugger.exception("download " + url, e);
				}
			}
		});
	}

	/**
	 * 用浏览器 (或市场) 打开游戏的下载地址
	 */
	public static void gotoGameDownload(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 中国大陆手机号: 1 开头的 11 位数字, 可带 +86 或 86
	 */
	public static boolean isPhoneNumberValid(String number) {
		// "8613912345678" and "+8613912345678" match, while "23912345678" fails because the 11
		// digits must start with 1.
		return number != null && number.matches("(\\+?86)?1\\d{10}");
	}

	/**
	 * 发出 GET 请求, 不管结果 (如点击统计)
	 */
	public static void sendRequestQuietly(String uri) {
		GLRequestExecutor.doAsync(new GLRequest(uri));
	}
}
