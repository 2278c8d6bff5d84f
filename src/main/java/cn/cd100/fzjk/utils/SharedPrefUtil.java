/*
 * Stores login state in the private "userInfo" preferences: the login bean and the attention list
 * as Gson JSON, plus the login phone and the login type. Agreement flags live in a separate
 * "agree" file. Each group has save, read and clear methods. Writes use apply(), so later reads in
 * this process see the change at once while the disk write happens in the background.
 */
package cn.cd100.fzjk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.cd100.fzjk.fun.bean.LoginBean;
import cn.cd100.fzjk.fun.bean.ObjectMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 使用SharedPreferences保存、读取用户信息
 */

public class SharedPrefUtil {

    private static final String SET_INFO = "setInfo";
    private static final String USER_INFO = "userInfo";
    private static final String AGREE = "agree";
    private static final String USER_KEY = "userKEY";
    private static final String USER_GZ = "USER_GZ";
    private static final String SET_KEY = "setKEY";

    /****************************************************
     * 登陆服务器信息操作
     ***************************************************/
    public static void saveLoginInfo(Context context, LoginBean bean) {
        Gson gson = new Gson();
        String strJson = gson.toJson(bean);
        // The login bean and the attention list share the "userInfo" file under different keys, so
        // clearing one key leaves the other untouched.
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        // Each save replaces the whole stored bean; there is no field-by-field merge.
        preference.edit().putString(USER_KEY, strJson).apply();
    }

    public static LoginBean getLoginInfo(Context context) {
        LoginBean bean = null;
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        String strJson = preference.getString(USER_KEY, "");
        // Any exception during parsing is printed and swallowed, which leaves the result null, so
        // callers must check for null.
        try {
            Gson gson = new Gson();
            JsonElement el = new JsonParser().parse(strJson);
            bean = gson.fromJson(el, LoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void removeLoginInfo(Context context) {
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        preference.edit().remove(USER_KEY).apply();
    }

    /****************************************************
     * 登陆关注信息操作
     ***************************************************/
    public static void saveAttentionInfo(Context context, ArrayList<ObjectMap> bean) {
        Gson gson = new Gson();
        String strJson = gson.toJson(bean);
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        preference.edit().putString(USER_GZ, strJson).apply();
    }

    public static ArrayList<ObjectMap> getAttentionInfo(Context context) {
        ArrayList<ObjectMap> bean = null;
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        String strJson = preference.getString(USER_GZ, "");
        try {
            Gson gson = new Gson();
            JsonElement el = new JsonParser().parse(strJson);
            // The TypeToken keeps the generic element type, so the list comes back as ObjectMap
            // items instead of Gson's default maps.
            Type type = new TypeToken<ArrayList<ObjectMap>>() {}.getType();
            bean = gson.fromJson(el, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void removeAttentionInfo(Context context) {
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        preference.edit().remove(USER_GZ).apply();
    }

    /****************************************************
     * 登录账号保存相关操作
     ***************************************************/
    public static void saveLoginPhone(Context context, String loginPhone) {
        context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE).edit().putString("LoginPhone", loginPhone).apply();
    }

    public static void removeLoginPhone(Context context) {
        // Overwrites the phone with an empty string rather than removing the key, which matches
        // the default getLoginPhone returns when nothing is stored.
        context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE).edit().putString("LoginPhone", "").apply();
    }

    public static String getLoginPhone(Context context) {
        return context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE).getString("LoginPhone", "");
    }
    /****************************************************
     * 登录类型保存相关操作
     ***************************************************/
    public static void saveLoginType(Context context, int loginType) {
        context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE).edit().putInt("LoginType", loginType).apply();
    }

    public static int getLoginType(Context context) {
        // Returns 0 when no type is stored, including after removeLoginType.
        return context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE).getInt("LoginType", 0);
    }

    public static void removeLoginType(Context context) {
        SharedPreferences preference = context.getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        preference.edit().remove("LoginType").apply();
    }
    /****************************************************
     * 用户协议相关操作
     ***************************************************/
    public static void saveAgreeBoolean(Context context, String key) {
        // Only ever writes true under the given key; nothing here resets a flag to false, and
        // getAgree treats a missing key as false.
        context.getSharedPreferences(AGREE, Activity.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }

    /**
     * Returns a boxed Boolean made from the primitive value that was read.
     */
    public static Boolean getAgree(Context context, String key) {
        return context.getSharedPreferences(AGREE, Activity.MODE_PRIVATE).getBoolean(key, false);
    }
}
