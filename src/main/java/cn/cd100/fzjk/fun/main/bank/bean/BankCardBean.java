/*
 * Holds the bound card's details as strings that are only read through getters; each field is
 * filled from the answer JSON and stays null if the answer lacks it.
 */
package cn.cd100.fzjk.fun.main.bank.bean;

/**
 * The bound withdrawal card (api/sysAct/getAuthBankInfo).
 */
public class BankCardBean {
    private String withdrawBankCard;
    private String withdrawIdcard;
    private String withdrawName;
    private String withdrawMobile;

    public String getWithdrawBankCard() {
        return withdrawBankCard;
    }

    public String getWithdrawIdcard() {
        return withdrawIdcard;
    }

    public String getWithdrawName() {
        return withdrawName;
    }

    public String getWithdrawMobile() {
        return withdrawMobile;
    }
}
