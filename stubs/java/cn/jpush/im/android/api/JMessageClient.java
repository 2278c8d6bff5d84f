/*
 * Stand-in for the JMessage Android SDK (cn.jpush.im, not served; an IM sign-in host that can't be had here).
 * Works without a network on this device only: login with a non-empty user name and password signs that user in
 * (the app key is the manifest meta-data JPUSH_APPKEY, "" without it); getMyInfo is the signed-in user or null;
 * updates need a signed-in user (and, for the avatar, an existing file); logout signs out. Answers come to the
 * callback on the main thread: 0 "Success", or a failure code with its message.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final int ERROR_NOT_LOGGED_IN = 871300;
    private static final int ERROR_INVALID_INPUT = 871301;
    private static final int ERROR_FILE_NOT_FOUND = 871302;
    private static UserInfo myInfo;

    public static void login(String userName, String password, BasicCallback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            answer(callback, ERROR_INVALID_INPUT, "user name or password is empty");
            return;
        }
        myInfo = new UserInfo(userName, appKey());
        answer(callback, 0, "Success");
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (myInfo == null || !myInfo.getUserName().equals(info.getUserName())) {
            answer(callback, ERROR_NOT_LOGGED_IN, "user not logged in");
            return;
        }
        switch (field) {
            case nickname:
                myInfo.setNickname(info.getNickname());
                break;
            case birthday:
                myInfo.setBirthday(info.getBirthday());
                break;
            case gender:
                myInfo.setGender(info.getGender());
                break;
            case address:
                myInfo.setAddress(info.getAddress());
                break;
        }
        answer(callback, 0, "Success");
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, ERROR_NOT_LOGGED_IN, "user not logged in");
        } else if (avatar == null || !avatar.isFile()) {
            answer(callback, ERROR_FILE_NOT_FOUND, "avatar file not found");
        } else {
            myInfo.setAvatarFile(avatar);
            answer(callback, 0, "Success");
        }
    }

    public static void logout() {
        myInfo = null;
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }

    /** The JPUSH_APPKEY meta-data of the running application (found through ActivityThread), "" without it. */
    private static String appKey() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
