/*
 * Plain data holder for one string and four doubles, each read and written through its own getter
 * and setter with no checks and no derived values. An unset double reads 0.0 and an unset bindDt
 * reads null.
 */
package cn.cd100.fzjk.fun.main.authorization.bean;

public class UserQuotaInfo {

    private double balance;
    private double totalQuota;
    private double totalRecharge;
    private String bindDt;
    /**
     * Stored on its own: nothing here computes it from balance or totalQuota.
     */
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
