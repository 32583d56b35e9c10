package com.nornetia.gameplus.api.callback;

import com.nornetia.gameplus.api.GLAchievement;

import java.util.List;

public interface GLAchievementListCB {

	void onSuccess(List<GLAchievement> result);

	void onFailure(String message);
}
