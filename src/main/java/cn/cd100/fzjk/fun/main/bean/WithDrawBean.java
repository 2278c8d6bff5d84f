/*
 * Filled only through setters and sent whole, so any field the caller skips goes out with its
 * default: null for the strings and 0 for paymentType and objectType. amount is a string, so the
 * caller's formatting, such as "100.00", is sent unchanged.
 */
package cn.cd100.fzjk.fun.main.bean;

/**
 * A withdrawal application, sent as JSON in the "data" field of api/asset/withDrawApply.
 */
public class WithDrawBean {
    private String conId;
    private String sysAccount;
    private String mobile;
    private String realName;
    private String bankCardNo;
    private String idCardNo;
    private String platformNo;
    private int paymentType;
    private String amount;
    private int objectType;

    public void setConId(String conId) {
        this.conId = conId;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setPlatformNo(String platformNo) {
        this.platformNo = platformNo;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }
}
