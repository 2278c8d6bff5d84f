package cn.cd100.fzjk.fun.jpush.bean;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cd100.fzjk.base.App;

/**
 * A signed-in IM user (user name + app key), stored in SharedPreferences.
 */
public class UserEntry {

    private static final String FILE = "jchat_users";

    private final String userName;
    private final String appKey;

    public UserEntry(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    /**
     * The stored entry for this user and app key, or null when it was never saved.
     */
    public static UserEntry getUser(String userName, String appKey) {
        if (prefs().contains(key(userName, appKey))) {
            return new UserEntry(userName, appKey);
        }
        return null;
    }

    public void save() {
        prefs().edit().putLong(key(userName, appKey), System.currentTimeMillis()).apply();
    }

    private static String key(String userName, String appKey) {
        return appKey + "/" + userName;
    }

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
