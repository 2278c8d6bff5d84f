/*
 * Saves, clears and reads a single UserInfoResult as JSON, using SharePreferenceUtil for storage
 * and the shared Gson from GsonHelper.
 */
package cn.cd100.fzjk.utils;

import android.content.Context;

import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;

public class UserUtil {

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    public static void putUser(Context context, UserInfoResult user) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        // All three methods pass the same pair of "user" arguments; these must stay identical, or
        // getUser will not find what putUser wrote.
        spUtil.savePreference("user", "user", GsonHelper.getGson().toJson(user));
    }

    /**
     * 清除用户信息
     *
     * @param context
     */
    public static void cleanUser(Context context) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        spUtil.removePreference("user", "user");
    }
    public static UserInfoResult getUser(Context context) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        String user = spUtil.getPreference("user", "user");
        return GsonHelper.getGson().fromJson(user, UserInfoResult.class);
    }
}
