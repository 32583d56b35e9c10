/*
 * Opens task dialogs and the task list through static methods, keeping the latest task dialog,
 * list dialog and callback in static fields shared by every call. showTaskDialog maps a task
 * identifier to a dialog class and the task's orientation to one of two layouts, then hands the
 * task to the dialog and shows it. isShowingTaskDialog checks both kept dialogs, and
 * noticeTaskFinished reports success through whichever callback was passed last to either show
 * method.
 */
package com.nornetia.gameplus.ui.task;

import android.app.Activity;

import com.nornetia.gameplus.R;
import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.model.Task;
import com.nornetia.gameplus.ui.task.impl.AddContactsTaskDialog;
import com.nornetia.gameplus.ui.task.impl.AddFriendTaskDialog;
import com.nornetia.gameplus.ui.task.impl.BaseTaskDialog;
import com.nornetia.gameplus.ui.task.impl.ExpressDialog;
import com.nornetia.gameplus.ui.task.impl.LoginTaskDialog;
import com.nornetia.gameplus.ui.task.impl.NewGameTaskDialog;
import com.nornetia.gameplus.ui.task.impl.ShareFriendTaskDialog;
import com.nornetia.gameplus.ui.task.impl.ShareWeiBoTaskDialog;
import com.nornetia.gameplus.ui.task.impl.TaskListDialog;

/**
 * 任务展示工厂
 *
 */
public class TaskFactory {

	/**
	 * Only the newest task dialog is kept; each showTaskDialog call replaces it, or sets it to
	 * null for an unknown identifier.
	 */
	private static BaseTaskDialog taskDialog = null;
	private static TaskListDialog listDialog = null;
	/**
	 * Written by both show methods, so the one called last decides which callback
	 * noticeTaskFinished reaches.
	 */
	private static GLBooleanCB callback = null;

	/**
	 * 展示任务
	 * @param act
	 * @param currentTask
	 * @param mcallback
	 */
	public static void showTaskDialog(Activity act, Task currentTask, GLBooleanCB mcallback) {
		// The callback is replaced even when the identifier matches no dialog and nothing is
		// shown.
		callback = mcallback;
		if (ITask.TASK_ID_OF_ADD_FRIEND.equals(currentTask.getIdentifier())) {
			taskDialog = new AddFriendTaskDialog(act);
			// Orientation "0" selects the layout without the portait suffix; any other value, such
			// as "1", selects the portait layout, and every branch below follows the same rule.
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_addfriend_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_addfriend_portait_dialog);
			}
		} else if (ITask.TASK_ID_OF_SHARE_TO_FRIEND.equals(currentTask.getIdentifier())) {
			taskDialog = new ShareFriendTaskDialog(act);
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_sharefriend_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_sharefriend_portait_dialog);
			}

		} else if (ITask.TASK_ID_OF_SHARE_TO_WEIBO.equals(currentTask.getIdentifier())) {
			taskDialog = new ShareWeiBoTaskDialog(act);
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_shareweibo_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_shareweibo_portait_dialog);
			}
		} else if (ITask.TASK_ID_OF_SHARE_TO_CONTRACT.equals(currentTask.getIdentifier())) {
			taskDialog = new AddContactsTaskDialog(act);
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_contacts_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_contacts_portait_dialog);
			}
		} else if (ITask.TASK_ID_OF_LOGIN.equals(currentTask.getIdentifier())) {
			taskDialog = new LoginTaskDialog(act);
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_login_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_login_portait_dialog);
			}
		} else if (ITask.TASK_ID_OF_NEW_GAME.equals(currentTask.getIdentifier())) {
			taskDialog = new NewGameTaskDialog(act);
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_newgame_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_newgame_portait_dialog);
			}
		} else if (ITask.TASK_ID_OF_EXPRESS.equals(currentTask.getIdentifier())) {
			taskDialog = new ExpressDialog(act);
			
			if (currentTask.getOrientation().equals("0")) {
				taskDialog.setLayoutId(R.layout.gl_task_express_dialog);
			} else {
				taskDialog.setLayoutId(R.layout.gl_task_express_portait_dialog);
			}
		} else {
			taskDialog = null;
		}

		// The task is set before show() because a dialog's onCreate, which runs on the first show,
		// reads currentTask to fill its images and texts, as AddContactsTaskDialog does.
		if (null != taskDialog) {
			taskDialog.setCurrentTask(currentTask);
			taskDialog.show();
		}
	}

	/**
	 * 展示任务列表
	 * @param act
	 * @param mcallback
	 */
	public static void showTaskListDialog(Activity act, GLBooleanCB mcallback) {
		callback = mcallback;
		listDialog = new TaskListDialog(act, callback);
		listDialog.show();
	}

	/**
	 * 关闭任务列表
	 */
	public static void hideTaskListDialog() {
		if (listDialog != null) {
			listDialog.dismiss();
			// Clearing the reference makes a later call do nothing and stops isShowingTaskDialog
			// from checking this dialog.
			listDialog = null;
		}
	}

	/**
	 * 当前是否为展示任务状态
	 * @return true 为展示状态
	 */
	public static boolean isShowingTaskDialog() {
		// True when either dialog exists and is on screen; a dismissed task dialog that is still
		// referenced counts as not showing.
		if ((taskDialog != null && taskDialog.isShowing()) || (listDialog != null && listDialog.isShowing())) {
			return true;
		}

		return false;
	}

	/**
	 * 通知回调任务完成
	 */
	public static void noticeTaskFinished() {
		// just to avoid the callback is null
		if (callback != null) {
			callback.onSuccess(true);
		}
	}
}
