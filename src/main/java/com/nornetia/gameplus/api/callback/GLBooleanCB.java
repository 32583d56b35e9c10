package com.nornetia.gameplus.api.callback;

public interface GLBooleanCB {

	void onSuccess(boolean result);
}
