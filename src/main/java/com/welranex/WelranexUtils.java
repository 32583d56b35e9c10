/*
 * Static entry points that forward to the Application held in app, which must be set before any of
 * them runs, plus two native callbacks implemented outside Java. It also shows short toast
 * messages on the main thread, reusing one Toast so a new message replaces the one on screen.
 */
package com.welranex;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welranex2.ragnarokOnline.Application;

public class WelranexUtils {
	public static Application app;
	
	public static void LaunchCS()
	{
		app.cb_LaunchCS();
	}
	
	public static void LaunchBBS()
	{
		app.cb_LaunchBBS();
	}
	
	public static int GPlusIsLogin(){
		return app.cb_IsLogin();
	}
	
	public static void GPlusLogin(){
		app.cb_DoLogin();
	}
	
	public static void GPlusChangeAccount(){
		app.cb_ChangeAccount();
	}
	
	public static void GPlusDoProcessIAP(String cbURL, int rates, int gCoins){
		app.cb_DoProcessIAP(cbURL, rates, gCoins);
	}
	
	public static int GPlusIsProcessIAP(){
		// Turns the boolean into 1 or 0 for callers that take an int.
		return app.cb_IsDoProcessIAP() ? 1 : 0;
	}
	
	public static void InstallLastestVersion(){
	}
	
	public static int GetNetworkStatus(){
		return app.cb_GetNetworkStatus();
	}
	
	public static String GetGameServerIP(){
		return app.cb_GetGameServerIP();
	}
	
	public static  void ExitGame(){
		app.exitGame();
	}
	
	public static void StartMusic(int idx){
		app.cb_StartMusic(idx);
	}
	
	public static void StopMusic(){
		app.cb_StopMusic();
	}
	
	public static int GetIsFullScreenIME()
	{
		return app.cb_GetIsFullScreenIME();
	}
	
	public static native void nativeGPlusLoginSuccess(String userName);
	public static native void nativeGPlusIAPSuccess(String orderId, String name);
	
	/**
	 * Bound to the main looper, so posted toast work runs on the UI thread whatever thread called
	 * showMessage.
	 */
	static  Handler handler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object synObj = new Object();
	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}
	public static void showMessage(int msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}
	/**
	 * The extra thread only posts to handler; the Toast itself is touched only on the main thread.
	 * An existing toast is cancelled and refilled with the new text and length before show, so
	 * rapid calls leave just the latest message.
	 */
	public static void showMessage(final String msg, final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// synObj serialises the check and creation of the shared toast.
						synchronized (synObj) {
							if (toast != null) {
								toast.cancel();
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(app.getApplicationContext(), msg, len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Same as the String version, but takes a string resource id, which setText and makeText
	 * resolve.
	 */
	public static void showMessage(final int msg, final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.cancel();
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(app.getApplicationContext(), msg, len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
		
	}
	
}
