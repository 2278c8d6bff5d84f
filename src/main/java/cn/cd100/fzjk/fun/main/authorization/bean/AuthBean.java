package cn.cd100.fzjk.fun.main.authorization.bean;

/**
 * One entry of the userInfos JSON array of api/pntUser/setCompUserQuota.
 */
public class AuthBean {
    private String userNo;
    private String userName;

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
