/*
 * Runs the data invokers against the server started by TestEnv, logged in as user 1001, and checks
 * what reaches their callbacks. Each query gets its own Outcome, which implements every callback
 * interface used here and stores what it receives in one slot. get() runs the main looper until
 * that slot is filled. The first test reads converted fields of the seeded data. The second checks
 * the failure texts for an unknown board, a success reply without data and an expired session.
 */
package com.nornetia.gameplus.api;

import static org.junit.Assert.assertEquals;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.TestEnv;
import com.nornetia.gameplus.api.callback.GLAchievementListCB;
import com.nornetia.gameplus.api.callback.GLGameListCB;
import com.nornetia.gameplus.api.callback.GLLeaderboardListCB;
import com.nornetia.gameplus.api.callback.GLRankingListCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.callback.GLUserListCB;
import com.nornetia.gameplus.api.impl.GLAchievementImpl;
import com.nornetia.gameplus.api.impl.GLLeaderboardImpl.GLRanking;
import com.nornetia.gameplus.api.util.GLAchievementInvoker;
import com.nornetia.gameplus.api.util.GLGameInvoker;
import com.nornetia.gameplus.api.util.GLLeaderboardInvoker;
import com.nornetia.gameplus.api.util.GLRankingInvoker;
import com.nornetia.gameplus.api.util.GLUserInvoker;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.network.RequestConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** P12: the data invokers get the server's data converted, and failures reach onFailure. */
@RunWith(RobolectricTestRunner.class)
public class DataQueryTest extends TestEnv {

	/**
	 * Built from the home URI and the session id current at call time, e.g. api("games") gives the
	 * home URI followed by ?c=api&a=games&sid=sid-1001.
	 */
	private static String api(String action) {
		return Config.getHomeUri() + "?c=api&a=" + action + "&sid=" + GamePlus.getUserSid();
	}

	/** Collects the outcome of one list callback: the list, or the failure text. */
	static class Outcome<T> implements GLUserListCB, GLAchievementListCB, GLGameListCB, GLLeaderboardListCB,
			GLRankingListCB, GLUserCB {
		/**
		 * Shared between the callback's thread and the test thread. Null means nothing has
		 * arrived, so an onFailure(null) would also look like no answer and fail in await.
		 */
		final AtomicReference<Object> result = new AtomicReference<>();

		@SuppressWarnings("rawtypes")
		public void onSuccess(List list) {
			result.set(list);
		}

		public void onSuccess(GLUser user) {
			result.set(user);
		}

		public void onFailure(String message) {
			result.set(message);
		}

		/**
		 * Waits at most 10 s through TestEnv.await; after it returns, result can be read directly,
		 * as the level check does.
		 */
		Object get() throws InterruptedException {
			return TestEnv.await(result);
		}
	}

	@Test
	public void invokersHandOnTheConvertedServerData() throws Exception {
		Outcome<?> friends = new Outcome<>();
		GLUserInvoker.invokeForUserList(friends, RequestConstant.getMyFriends());
		List<?> users = (List<?>) friends.get();
		assertEquals(2, users.size());
		assertEquals("牧师", ((GLUser) users.get(0)).name);
		// The portrait arrives as a full image URL for user 1003, built on the server's own URL.
		assertEquals(server.url() + "/gameplus?c=img&n=1003", ((GLUser) users.get(1)).portrait);

		Outcome<?> me = new Outcome<>();
		GLUserInvoker.invokeForLoginUserInfo(me, api("profile"));
		assertEquals("剑士", ((GLUser) me.get()).name);
		// The level stays a string.
		assertEquals("12", ((GLUser) me.result.get()).level);

		Outcome<?> count = new Outcome<>();
		GLUserInvoker.invokeForLoginUserMessageCount(count, api("msgcount"));
		assertEquals("6", ((GLUser) count.get()).newMsgCount);

		Outcome<?> achs = new Outcome<>();
		GLAchievementInvoker.invokeForAchievementList(achs, api("achievements"));
		// Index 1 is the second achievement, a2 in the seed.
		GLAchievementImpl a2 = (GLAchievementImpl) ((List<?>) achs.get()).get(1);
		assertEquals("a2", a2.id);
		assertEquals("100", a2.points);
		assertEquals("赢一百场", a2.description);

		Outcome<?> games = new Outcome<>();
		GLGameInvoker.invokeForGameList(games, api("games"));
		assertEquals("三国", ((GLGame) ((List<?>) games.get()).get(1)).name);

		Outcome<?> boards = new Outcome<>();
		GLLeaderboardInvoker.invokeForLeaderboardList(boards, api("leaderboards"));
		assertEquals("r1", ((GLLeaderboard) ((List<?>) boards.get()).get(0)).id);

		Outcome<?> ranks = new Outcome<>();
		// The board is chosen by rankconfigid; the first ranking of r1 is user 1004.
		GLRankingInvoker.invokeForRankingList(ranks, api("rankings") + "&rankconfigid=r1");
		GLRanking first = (GLRanking) ((List<?>) ranks.get()).get(0);
		assertEquals("1004", first.userId);
		assertEquals("420", first.score);
	}

	@Test
	public void missingDataAndServerErrorsReachOnFailure() throws Exception {
		Outcome<?> noBoard = new Outcome<>();
		GLRankingInvoker.invokeForRankingList(noBoard, api("rankings") + "&rankconfigid=none");
		// An unknown board yields no data, which the ranking invoker reports as a failure.
		assertEquals("No data response from server.", noBoard.get());
		// success with no data: no user, and no messages
		String noData = api("rankings") + "&rankconfigid=none";
		Outcome<?> noUser = new Outcome<>();
		GLUserInvoker.invokeForLoginUserInfo(noUser, noData);
		assertEquals("No data response from server.", noUser.get());
		Outcome<?> noCount = new Outcome<>();
		GLUserInvoker.invokeForLoginUserMessageCount(noCount, noData);
		// Unlike the profile query, the message count treats a reply without data as zero and
		// still succeeds.
		assertEquals("0", ((GLUser) noCount.get()).newMsgCount);

		// The server does not know this session and answers with an error, which reaches onFailure
		// as the generic text.
		GamePlus.setUser("1001", "expired", null);
		Outcome<?> loggedOut = new Outcome<>();
		GLUserInvoker.invokeForUserList(loggedOut, RequestConstant.getMyFriends());
		assertEquals("Server response error.", loggedOut.get());
	}
}
