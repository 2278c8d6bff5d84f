package cn.cd100.fzjk.fun.main.bank.bean;

/**
 * A member's withdrawal state (api/pntUser/getPntUserInfo), also cached as JSON by UserUtil.
 * Flags are 1 when done: tlWithdrawAuthFlag bank card bound, tlSignFlag contract signed,
 * tlBindPhone payment phone bound.
 */
public class UserInfoResult {
    private int tlWithdrawAuthFlag;
    private int tlSignFlag;
    private int tlBindPhone;
    private String bankRealName;
    private String bankNo;
    private String idCard;
    private String bankPhone;

    public int getTlWithdrawAuthFlag() {
        return tlWithdrawAuthFlag;
    }

    public void setTlWithdrawAuthFlag(int tlWithdrawAuthFlag) {
        this.tlWithdrawAuthFlag = tlWithdrawAuthFlag;
    }

    public int getTlSignFlag() {
        return tlSignFlag;
    }

    public void setTlBindPhone(int tlBindPhone) {
        this.tlBindPhone = tlBindPhone;
    }

    public String getBankRealName() {
        return bankRealName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBankPhone() {
        return bankPhone;
    }
}
