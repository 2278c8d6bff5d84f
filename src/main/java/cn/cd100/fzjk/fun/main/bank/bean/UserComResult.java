/*
 * Keeps all six rule fields as strings behind getters only, so nothing here parses numbers or
 * units, and a field that is absent from the JSON stays null.
 */
package cn.cd100.fzjk.fun.main.bank.bean;

/**
 * Withdrawal rules of a merchant account (api/pntUser/getCommiRule), shown as they come.
 */
public class UserComResult {
    private String withdrawAmt;
    private String withdrawArri;
    private String withdrawTime;
    private String withdrawAutoMax;
    private String withdrawTax;
    private String withdrawFreq;

    public String getWithdrawAmt() {
        return withdrawAmt;
    }

    public String getWithdrawArri() {
        return withdrawArri;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public String getWithdrawAutoMax() {
        return withdrawAutoMax;
    }

    public String getWithdrawTax() {
        return withdrawTax;
    }

    public String getWithdrawFreq() {
        return withdrawFreq;
    }
}
