/*
 * Each call opens the named private preferences file and reads, writes or removes one string key.
 * Writes use apply, so they show in memory at once and reach disk in the background.
 */
package cn.cd100.fzjk.utils;

import android.content.Context;

/**
 * String values in named SharedPreferences files.
 */
public class SharePreferenceUtil {

    private final Context context;

    public SharePreferenceUtil(Context context) {
        // Holding the application context means no Activity passed in is kept alive by this
        // object.
        this.context = context.getApplicationContext();
    }

    public void savePreference(String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or null when none is stored.
     */
    public String getPreference(String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public void removePreference(String fileName, String key) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
