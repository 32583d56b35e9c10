package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.GLGame;

import java.util.List;

public interface GLGameListCB {

	void onSuccess(List<GLGame> result);

	void onFailure(String message);
}
