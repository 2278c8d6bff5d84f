/*
 * Stand-in for the JMessage Android SDK (cn.jpush.im, not served): the signed-in IM user's profile.
 */
package cn.jpush.im.android.api.model;

import java.io.File;

/**
 * The profile lives only in these fields, set by the constructor and setters; unlike the SDK, this
 * stub never fetches it from the JMessage server.
 */
public class UserInfo {

    public enum Gender {
        male, female
    }

    public enum Field {
        nickname, birthday, gender, address
    }

    private final String userName;
    private final String appKey;
    private String nickname;
    private long birthday;
    private Gender gender;
    private String address;
    private File avatarFile;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The avatar file, null until one is set. */
    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
