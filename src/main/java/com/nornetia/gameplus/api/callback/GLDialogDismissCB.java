package com.nornetia.gameplus.api.callback;

/**
 * 对话框关闭时回调
 */
public interface GLDialogDismissCB {

	void onDismiss();
}
