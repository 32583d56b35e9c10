package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.GLUser;

import java.util.List;

public interface GLUserListCB {

	void onSuccess(List<GLUser> result);

	void onFailure(String message);
}
