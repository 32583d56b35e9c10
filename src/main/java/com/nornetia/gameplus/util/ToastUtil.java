/*
 * Routes each message to the main looper, directly or through a Handler post, where show cancels
 * the last Toast and shows a new one.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 共用一个 Toast: 新消息取消并替换正在显示的; 在主线程显示
 */
public class ToastUtil {

	/**
	 * Read and written only in show, which runs on the main thread.
	 */
	private static Toast toast;

	public static void showMessage(Context context, int resId) {
		showMessage(context, context.getString(resId));
	}

	public static void showMessage(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(context, msg);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					show(context, msg);
				}
			});
		}
	}

	private static void show(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		// Uses the application context, so the kept Toast holds no activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
