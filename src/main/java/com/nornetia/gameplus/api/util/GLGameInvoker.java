/*
 * Fetches a game list asynchronously from a given URI and passes it to the callback as GLGame
 * objects. If the request fails, or the data field binds to null, the callback gets a fixed
 * failure message.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.GLGame;
import com.nornetia.gameplus.api.callback.GLGameListCB;
import com.nornetia.gameplus.api.impl.GLGameImpl;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.Game;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLGameInvoker {

    public static void invokeForGameList(final GLGameListCB callback,
            String uri) {

        GLRequestExecutor.doAsync(new GLRequest(uri) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                ArrayList<Game> games = JsonUtils.bindDataList(
                        map.get("data"), Game.class);
                // An empty list still goes to onSuccess; only null from the binding counts as a
                // failure.
                List<GLGame> glGames = convert(games);
                if (glGames != null) {
                    callback.onSuccess(glGames);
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
     * Null stays null so that missing data can be told apart from an empty list; otherwise the
     * size and order are kept.
     */
    private static List<GLGame> convert(List<Game> games) {
        List<GLGame> glGames = games == null ? null : new ArrayList<GLGame>(
                games.size());

        if (games != null) {
            for (Game game : games) {
                glGames.add(convert(game));
            }
        }

        return glGames;
    }

    /**
     * Copies gameid, name, icon and company into a new GLGameImpl.
     */
    private static GLGame convert(Game game) {
        GLGame glGame = new GLGameImpl();
        glGame.id = game.getGameid();
        glGame.name = game.getName();
        glGame.icon = game.getIcon();
        glGame.company = game.getCompany();
        return glGame;
    }
}
