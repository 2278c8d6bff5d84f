package cn.cd100.fzjk.fun.bean;

import java.io.Serializable;

/**
 * The logged-in user (LoginRequestBean.obj), stored as JSON by SharedPrefUtil. secret and userNo
 * go out as request headers, so they read "" rather than null.
 */
public class LoginBean implements Serializable {
    private String mobile;
    private String secret;
    private String userNo;

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getSecret() {
        return secret == null ? "" : secret;
    }

    public String getUserNo() {
        return userNo == null ? "" : userNo;
    }
}
