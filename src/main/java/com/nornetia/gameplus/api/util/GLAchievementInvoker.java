/*
 * Fetches an achievement list asynchronously from a given URI and passes it to the callback as
 * GLAchievement objects. The response's data field is bound to Achievement models, and each model
 * is copied into a GLAchievementImpl. A list that binds to null reports "No data response from
 * server." instead, and a failed request reports a fixed error message.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.GLAchievement;
import com.nornetia.gameplus.api.callback.GLAchievementListCB;
import com.nornetia.gameplus.api.impl.GLAchievementImpl;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.Achievement;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLAchievementInvoker {

    public static void invokeForAchievementList(
            final GLAchievementListCB callback, String uri) {

        GLRequestExecutor.doAsync(new GLRequest(uri) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                ArrayList<Achievement> achievements = JsonUtils.bindDataList(
                        map.get("data"), Achievement.class);
                // An empty data list still goes to onSuccess as an empty list; only a null bind
                // result reaches onFailure.
                List<GLAchievement> glAchievements = convert(achievements);
                if (glAchievements != null) {
                    callback.onSuccess(glAchievements);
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
     * Null in gives null out, so the caller can tell missing data from an empty list; otherwise
     * the result keeps the same size and order.
     */
    public static List<GLAchievement> convert(List<Achievement> achievements) {
        List<GLAchievement> glAchievements = achievements == null ? null
                : new ArrayList<GLAchievement>(achievements.size());

        if (achievements != null) {
            for (Achievement achievement : achievements) {
                glAchievements.add(convert(achievement));
            }
        }

        return glAchievements;
    }

    /**
     * achid becomes the constructor argument, intro the description and needpoints the points; no
     * other field is copied.
     */
    private static GLAchievement convert(Achievement achievement) {
        GLAchievement glAchievement = new GLAchievementImpl(
                achievement.getAchid());
        glAchievement.name = achievement.getName();
        glAchievement.description = achievement.getIntro();
        glAchievement.icon = achievement.getIcon();
        glAchievement.points = achievement.getNeedpoints();
        return glAchievement;
    }
}
