package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.GLLeaderboard;

import java.util.List;

public interface GLLeaderboardListCB {

	void onSuccess(List<GLLeaderboard> result);

	void onFailure(String message);
}
