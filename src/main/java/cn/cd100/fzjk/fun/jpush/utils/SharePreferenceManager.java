package cn.cd100.fzjk.fun.jpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cd100.fzjk.base.App;

/**
 * Caches the IM password and the path of the own avatar picture in SharedPreferences.
 */
public class SharePreferenceManager {

    private static final String FILE = "jchat_cache";

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setCachedPsw(String psw) {
        prefs().edit().putString("cached_psw", psw).apply();
    }

    public static void setCachedAvatarPath(String path) {
        prefs().edit().putString("cached_avatar_path", path).apply();
    }
}
