/*
 * Shared constants for task popups: display defaults (show time, alpha, top-left gravity, x and y
 * offsets) and the identifier strings that TaskFactory compares with Task.getIdentifier() to pick
 * a dialog.
 */
package com.nornetia.gameplus.ui.task;

import android.view.Gravity;

public interface ITask {

	long DEFAULT_SHOW_TIME = 2000;
	float ALPHA = 0.85f;
	int GRAVITY = Gravity.TOP | Gravity.LEFT;
	int OFFSET_X = 20;
	int OFFSET_Y = 30;
	
	String TASK_ID_OF_LOGIN = "login"; // 登录
	String TASK_ID_OF_EXPRESS = "express";
	String TASK_ID_OF_NEW_GAME = "newgame"; // 试玩游戏
	String TASK_ID_OF_SHARE_TO_FRIEND ="friend"; // 分享好友
	String TASK_ID_OF_ADD_FRIEND ="invite"; // 添加好友
	String TASK_ID_OF_SHARE_TO_WEIBO = "weibo"; // 分享到微博
	String TASK_ID_OF_SHARE_TO_CONTRACT = "contact"; // 添加通讯录
}
