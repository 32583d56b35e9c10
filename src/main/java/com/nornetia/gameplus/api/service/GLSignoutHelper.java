/*
 * Signs the current user out by wiping the stored login state, then either exits GamePlus or
 * returns to a given activity. Both signout variants run clear() first.
 */
package com.nornetia.gameplus.api.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.ui.GLTaskUI;
import com.nornetia.gameplus.local.UserStorage;
import com.nornetia.gameplus.operation.CommonOperation;
import com.nornetia.gameplus.ui.task.TaskListManager;
import com.nornetia.gameplus.util.LoginUserCacheUtil;
import com.quararex.woa.android.OpenAPI;

public class GLSignoutHelper {

	/**
	 * 登出，并退出GamePlus
	 * @param act
	 */
	public static void signout(Activity act) {
		clear(act);
		CommonOperation.exitGamePlus(act);
	}

	/**
	 * 登出，回到backToClass界面；backToClass为空时同signout(act)
	 * @param act
	 */
	public static void signout(Activity act, Class backToClass) {
		// A null target falls back to the full exit path.
		if (backToClass == null) {
			signout(act);
		} else {
			clear(act);
			Intent intent = new Intent(act, backToClass);
			// If the target is already in the task, CLEAR_TOP finishes the activities above it
			// instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(intent);
		}
	}

	private static void clear(Activity act) {
		UserStorage.delete();
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor mEditor = mSP.edit();
		// Records in the default preferences that the account is being changed; commit() writes it
		// synchronously.
		mEditor.putBoolean("change_account", true);
		mEditor.commit();
		GamePlus.setLogin(false);
		OpenAPI.clearAutoLoginData(act);

		// 清除任务缓存
		TaskListManager.init();
		// Along with the task-list reset, this makes the task UI start over for the next user.
		GLTaskUI.firstTimeFlag = true;
		LoginUserCacheUtil.clear();
	}
}
