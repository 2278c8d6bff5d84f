package cn.cd100.fzjk.fun.mine.bean;

/**
 * A member's profile (UserBasicBean.pntUser, ReceiveResult.json). Sex is "0" for 女 and "1" for 男.
 * Getters read "" for a missing value, because the screens call isEmpty/equals on them directly.
 */
public class PntUserBean {
    private String pic;
    private String userName;
    private String userNo;
    private String remark;
    private String sex;
    private String birthdate;
    private String constellation;
    private String city;

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getUserNo() {
        return userNo == null ? "" : userNo;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public String getBirthdate() {
        return birthdate == null ? "" : birthdate;
    }

    public String getConstellation() {
        return constellation == null ? "" : constellation;
    }

    public String getCity() {
        return city == null ? "" : city;
    }
}
