/*
 * Fetches ranking entries asynchronously from a given URI and passes them to the callback as
 * GLRanking values. Each holds only a score and a user id. If the request fails, or the data field
 * binds to null, the callback gets a fixed failure message.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.callback.GLRankingListCB;
import com.nornetia.gameplus.api.impl.GLLeaderboardImpl.GLRanking;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.Ranking;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLRankingInvoker {

    public static void invokeForRankingList(final GLRankingListCB callback,
            String uri) {

        GLRequestExecutor.doAsync(new GLRequest(uri) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                ArrayList<Ranking> rankings = JsonUtils.bindDataList(
                        map.get("data"), Ranking.class);
                // An empty list still goes to onSuccess; only null from the binding counts as a
                // failure.
                List<GLRanking> glRankings = convert(rankings);
                if (glRankings != null) {
                    callback.onSuccess(glRankings);
                } else {
                    callback.onFailure("No data response from server.");
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                callback.onFailure("Server response error.");
            }
        });
    }

    /**
     * Null stays null for the caller's failure check; otherwise the size and order match the
     * input.
     */
    private static List<GLRanking> convert(List<Ranking> rankings) {
        List<GLRanking> glRankings = rankings == null ? null
                : new ArrayList<GLRanking>(rankings.size());

        if (rankings != null) {
            for (Ranking ranking : rankings) {
                glRankings.add(convert(ranking));
            }
        }

        return glRankings;
    }

    private static GLRanking convert(Ranking ranking) {
        // Only the points and the user id are copied, as score and userId.
        GLRanking glRanking = new GLRanking();
        glRanking.score = ranking.getPoints();
        glRanking.userId = ranking.getUserid();
        return glRanking;
    }
}
