/*
 * Holds a user's balance, recharge total, quota total and remaining quota as doubles, plus the
 * bind date as an unparsed string, with plain accessors.
 */
package cn.cd100.fzjk.fun.main.bean;

public class UserQuotaInfo {



    /**
     * Primitive doubles read 0.0 when unset, so a missing amount cannot be told apart from a zero
     * amount.
     */
    private double balance;
    private double totalRecharge;
    private String bindDt;

    private double totalQuota;

    private double balanceQuota;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getBindDt() {
        return bindDt;
    }

    public void setBindDt(String bindDt) {
        this.bindDt = bindDt;
    }

    public double getTotalQuota() {
        return totalQuota;
    }

    public void setTotalQuota(double totalQuota) {
        this.totalQuota = totalQuota;
    }

    public double getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(double totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public double getBalanceQuota() {
        return balanceQuota;
    }

    public void setBalanceQuota(double balanceQuota) {
        this.balanceQuota = balanceQuota;
    }
}
