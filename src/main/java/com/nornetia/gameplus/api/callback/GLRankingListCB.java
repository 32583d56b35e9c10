package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.impl.GLLeaderboardImpl.GLRanking;

import java.util.List;

public interface GLRankingListCB {

	void onSuccess(List<GLRanking> result);

	void onFailure(String message);
}
