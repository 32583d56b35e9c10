/*
 * Checks the two offline record stores. What one instance saves, a new instance loads back.
 * OfflineDataOperator.upgrade sends the saved achievements and scores to the server TestEnv
 * started and leaves each store holding an empty list. Every step builds new store instances, so
 * the data is read from storage rather than held in an object.
 */
package com.nornetia.gameplus.api.impl.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.api.impl.offline.RankingScoreOfflineSupport.ScoreRecord;
import com.nornetia.gameplus.offline.OfflineDataOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** P13: offline records survive a save/load round trip, and upgrade hands them to the server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStoreTest extends TestEnv {

	private static ScoreRecord score(String board, String value) {
		ScoreRecord r = new ScoreRecord();
		r.leaderboardId = board;
		r.score = value;
		return r;
	}

	/** The file holds an empty list (null while it is being rewritten). */
	private static boolean emptied(OfflineSupport store) {
		// A null load counts as not yet empty.
		List<Object> records = store.load();
		return records != null && records.isEmpty();
	}

	@Test
	public void recordsSurviveARoundTrip() {
		AchievementOfflineSupport achs = new AchievementOfflineSupport();
		// Before any save, load gives null, not an empty list.
		assertNull(achs.load());
		assertTrue(achs.save(new ArrayList<Object>(Arrays.asList("a1", "a2"))));
		assertEquals(Arrays.asList("a1", "a2"), new AchievementOfflineSupport().load());

		assertTrue(new RankingScoreOfflineSupport().save(new ArrayList<Object>(Arrays.asList(score("r1", "340"), score("r2", "5")))));
		List<Object> scores = new RankingScoreOfflineSupport().load();
		assertEquals(2, scores.size());
		assertEquals("r2", ((ScoreRecord) scores.get(1)).leaderboardId);
		assertEquals("5", ((ScoreRecord) scores.get(1)).score);
	}

	@Test
	public void upgradeHandsTheRecordsOnAndEmptiesTheFiles() throws Exception {
		new AchievementOfflineSupport().save(new ArrayList<Object>(Arrays.asList("a1", "a2")));
		new RankingScoreOfflineSupport().save(new ArrayList<Object>(Arrays.asList(score("r1", "340"))));
		new OfflineDataOperator().upgrade();
		// The stores may empty only after upgrade returns, so they are polled every 10 ms, up to
		// 500 times or about 5 s, until both are empty.
		for (int i = 0; i < 500 && !(emptied(new AchievementOfflineSupport()) && emptied(new RankingScoreOfflineSupport())); i++) {
			Thread.sleep(10);
		}
		Map<String, String> achs = server.gameplus.calls("offlineachievements").get(0);
		// Both achievement ids go in one call, joined by a comma.
		assertEquals("a1,a2", achs.get("achid"));
		Map<String, String> scores = server.gameplus.calls("offlinescores").get(0);
		assertEquals("r1", scores.get("rankconfigid"));
		assertEquals("340", scores.get("score"));
		// Asserted again so that a loop which ran out of tries fails here.
		assertTrue(emptied(new AchievementOfflineSupport()));
		assertTrue(emptied(new RankingScoreOfflineSupport()));
	}
}
