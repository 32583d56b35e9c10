/*
 * Reads the achievement IDs and ranking scores saved while offline, turns each non-empty list into
 * form parameters and posts it to its own upload URI. The two uploads are separate async requests,
 * and each one empties only its own store, and only from onSuccess. One list can therefore be
 * cleared while the other stays saved for a later call.
 */
package com.nornetia.gameplus.offline;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.api.impl.offline.AchievementOfflineSupport;
import com.nornetia.gameplus.api.impl.offline.OfflineSupport;
import com.nornetia.gameplus.api.impl.offline.RankingScoreOfflineSupport;
import com.nornetia.gameplus.api.impl.offline.RankingScoreOfflineSupport.ScoreRecord;
import com.nornetia.gameplus.network.RequestConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 把离线保存的成就与排行榜成绩提交到服务器; 提交成功后清空离线文件
 */
public class OfflineDataOperator {

	public void upgrade() {
		List<Object> achs = new AchievementOfflineSupport().load();
		if (achs != null && !achs.isEmpty()) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			for (Object id : achs) {
				// The same key "achid" is repeated once per ID, so three saved IDs give three
				// achid pairs in one request body.
				params.add(new BasicNameValuePair("achid", id.toString()));
			}
			// A fresh store object is handed to submit so that the success callback can overwrite
			// the offline file after the request returns.
			submit(RequestConstant.uploadOfflineAchievements(), params, new AchievementOfflineSupport());
		}
		List<Object> scores = new RankingScoreOfflineSupport().load();
		if (scores != null && !scores.isEmpty()) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Pairs are added record by record, so two records give rankconfigid, score,
			// rankconfigid, score in that order.
			for (Object o : scores) {
				ScoreRecord score = (ScoreRecord) o;
				params.add(new BasicNameValuePair("rankconfigid", score.leaderboardId));
				params.add(new BasicNameValuePair("score", score.score));
			}
			submit(RequestConstant.uploadOfflineScores(), params, new RankingScoreOfflineSupport());
		}
	}

	private void submit(String uri, ArrayList<NameValuePair> params, final OfflineSupport store) {
		GLRequestExecutor.doAsync(new GLRequest(uri, GLRequest.POST, params) {
			@Override
			protected void onSuccess(Map<?, ?> resultObj) {
				// Saving an empty list is how the store is cleared.
				store.save(new ArrayList<Object>());
			}
		});
	}
}
