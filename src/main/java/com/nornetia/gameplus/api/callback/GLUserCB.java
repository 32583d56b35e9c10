package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.GLUser;

public interface GLUserCB {

	void onSuccess(GLUser result);

	void onFailure(String message);
}
