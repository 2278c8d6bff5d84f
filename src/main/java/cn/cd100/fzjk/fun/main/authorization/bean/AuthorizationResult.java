package cn.cd100.fzjk.fun.main.authorization.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The company's grant dashboard (api/pntUser/getCompGrantHome): balance, totals and the
 * authorized users.
 */
public class AuthorizationResult {
    private double balance;
    private double totalRecharge;
    private double totalGrantQuota;
    private int totalGrantUser;
    private List<ListBean> list;

    public double getBalance() {
        return balance;
    }

    public double getTotalRecharge() {
        return totalRecharge;
    }

    public double getTotalGrantQuota() {
        return totalGrantQuota;
    }

    public int getTotalGrantUser() {
        return totalGrantUser;
    }

    public List<ListBean> getList() {
        return list == null ? new ArrayList<ListBean>() : list;
    }

    /**
     * An authorized user; balance is the quota it holds. check is the bulk-recharge selection
     * (client only). Travels between the screens as the "AuthorizationResult" extra.
     */
    public static class ListBean implements Serializable {
        private String userNo;
        private String userName;
        private double balance;
        private boolean check;

        public String getUserNo() {
            return userNo;
        }

        public String getUserName() {
            return userName;
        }

        public double getBalance() {
            return balance;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
