/*
 * Fetches a leaderboard list asynchronously from a given URI and passes it to the callback as
 * GLLeaderboard objects. Each bound Leaderboard model is copied into a GLLeaderboardImpl. If the
 * request fails, or the data field binds to null, the callback gets a fixed failure message.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.GLLeaderboard;
import com.nornetia.gameplus.api.callback.GLLeaderboardListCB;
import com.nornetia.gameplus.api.impl.GLLeaderboardImpl;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.Leaderboard;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLLeaderboardInvoker {

    public static void invokeForLeaderboardList(
            final GLLeaderboardListCB callback, String uri) {

        GLRequestExecutor.doAsync(new GLRequest(uri) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                ArrayList<Leaderboard> leaderboards = JsonUtils.bindDataList(
                        map.get("data"), Leaderboard.class);
                // An empty data list still succeeds with an empty result; only a null bind result
                // takes the failure branch.
                List<GLLeaderboard> glLeaderboards = convert(leaderboards);
                if (glLeaderboards != null) {
                    callback.onSuccess(glLeaderboards);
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
     * Null in gives null out, which is what lets the caller report missing data; otherwise there
     * is one element per input, in the same order.
     */
    private static List<GLLeaderboard> convert(List<Leaderboard> leaderboards) {
        List<GLLeaderboard> glLeaderboards = leaderboards == null ? null
                : new ArrayList<GLLeaderboard>(leaderboards.size());

        if (leaderboards != null) {
            for (Leaderboard leaderboard : leaderboards) {
                glLeaderboards.add(convert(leaderboard));
            }
        }

        return glLeaderboards;
    }

    /**
     * The rankconfigid goes both to the constructor and into the id field; name and icon are the
     * only other values copied.
     */
    private static GLLeaderboard convert(Leaderboard leaderboard) {
        GLLeaderboard glLeaderboard = new GLLeaderboardImpl(leaderboard
                .getRankconfigid());
        glLeaderboard.id = leaderboard.getRankconfigid();
        glLeaderboard.name = leaderboard.getName();
        glLeaderboard.icon = leaderboard.getIcon();
        return glLeaderboard;
    }
}
