/*
 * Runs three async requests on a given URI: a user list, the logged-in user's profile, and that
 * user's unread message count. The first two bind the response's data field to models and convert
 * them to GLUser values for the callback. User and Profile are copied field by field in the same
 * way. The count request sums three counters into a GLUser that carries only newMsgCount, and a
 * failed request always reports the same fixed message.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.callback.GLUserListCB;
import com.nornetia.gameplus.api.impl.GLUserImpl;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.model.User;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLUserInvoker {

    public static void invokeForUserList(final GLUserListCB callback, String uri) {

        GLRequestExecutor.doAsync(new GLRequest(uri) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                ArrayList<User> users = JsonUtils.bindDataList(
                        map.get("data"), User.class);
                // An empty list still succeeds; only a null bind result reports missing data.
                List<GLUser> glUsers = convert(users);
                if (glUsers != null) {
                    callback.onSuccess(glUsers);
                } else {
                    callback.onFailure("No data response from server.");
                }
            }
            @Override
            protected void onFailure(java.util.Map<?, ?> map) {
               callback.onFailure("Server response error.");
            }
        });
    }
    
    public static void invokeForLoginUserInfo(final GLUserCB callback, String uri){
        
        GLRequestExecutor.doAsync(new GLRequest(uri) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                Profile profile = JsonUtils.bindData(
                        map.get("data"), Profile.class);
                // Binds a single object rather than a list; if the bind gives null, the request
                // reports failure instead of converting.
                GLUser user = profile == null ? null : convert(profile);
                if (user != null) {
                    callback.onSuccess(user);
                } else {
                    callback.onFailure("No data response from server.");
                }
            }
            @Override
            protected void onFailure(java.util.Map<?, ?> map) {
               callback.onFailure("Server response error.");
            }
        });
    }

    /**
     * Null in gives null out, so invokeForUserList can report missing data.
     */
    private static List<GLUser> convert(List<User> users) {
        List<GLUser> glUsers = users == null ? null
                : new ArrayList<GLUser>(users.size());

        if (users != null) {
            for (User user : users) {
                glUsers.add(convert(user));
            }
        }

        return glUsers;
    }

    private static GLUser convert(User user) {
        GLUser glUser = new GLUserImpl();
        glUser.id = user.getUserid();
        glUser.name = user.getNickname();
        glUser.portrait = user.getAvatar();
        glUser.sex = user.getSex();
        glUser.points = user.getPoints();
        glUser.level = user.getLevel();
        return glUser;
    }
    
    /**
     * Copies the same six fields as the User conversion, read from a Profile; unlike the other
     * conversions, this one is public.
     */
    public static GLUser convert(Profile profile) {
        GLUser glUser = new GLUserImpl();
        glUser.id = profile.getUserid();
        glUser.name = profile.getNickname();
        glUser.portrait = profile.getAvatar();
        glUser.sex = profile.getSex();
        glUser.points = profile.getPoints();
        glUser.level = profile.getLevel();
        return glUser;
    }
    
    /**
     * Sums the private message, system notice and friend invite counts. Unlike the other requests,
     * it succeeds even when the data field is missing.
     */
    public static void invokeForLoginUserMessageCount(final GLUserCB callback, String uri) {
        
        GLRequestExecutor.doAsync(new GLRequest(uri) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                Profile msgNumProfile = JsonUtils.bindData(
                        map.get("data"), Profile.class);
                // No data counts as no messages.
                if (msgNumProfile == null) {
                    msgNumProfile = new Profile();
                }
                // Each counter is parsed on its own, and a value that fails to parse adds nothing;
                // that includes null, since parseInt throws NumberFormatException for it. Example:
                // "3", "x" and "2" give 5.
                int mNewMsgCount = 0;
                try {
                    mNewMsgCount += Integer.parseInt(msgNumProfile.getMsgcount());
                } catch (NumberFormatException e) {
                }
                try {
                    mNewMsgCount += Integer.parseInt(msgNumProfile.getSysnoticenum());
                } catch (NumberFormatException e) {
                }
                try {
                    mNewMsgCount += Integer.parseInt(msgNumProfile.getFriendinvitenum());
                } catch (NumberFormatException e) {
                }
                // Only newMsgCount is set here, as a decimal string.
                GLUser user = new GLUserImpl();
                user.newMsgCount =  String.valueOf(mNewMsgCount);
                callback.onSuccess(user);
            }
            @Override
            protected void onFailure(java.util.Map<?, ?> map) {
               callback.onFailure("Server response error.");
            }
        });
        
    }
}
