/*
 * One Gson instance, created when the class loads, shared by all callers.
 */
package cn.cd100.fzjk.utils;

import com.google.gson.Gson;

public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
