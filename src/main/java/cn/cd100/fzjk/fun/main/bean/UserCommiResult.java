/*
 * Keeps the total and the per-merchant accounts as strings. getList turns a missing list into a
 * new empty one, so a loop over it needs no null check. Adding to that returned empty list does
 * not change the bean.
 */
package cn.cd100.fzjk.fun.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Commission of a user (api/pntUser/getUserCommi): the total and one account per merchant.
 * Amounts are money strings such as "120.50".
 */
public class UserCommiResult {
    private String totalCommi;
    private List<ListBean> list;

    public String getTotalCommi() {
        return totalCommi;
    }

    public List<ListBean> getList() {
        return list == null ? new ArrayList<ListBean>() : list;
    }

    public static class ListBean {
        private String sysAccount;
        private String sysAccountName;
        private String advisable;
        private String accountId;
        private String logo;

        public String getSysAccount() {
            return sysAccount;
        }

        public String getSysAccountName() {
            return sysAccountName;
        }

        public String getAdvisable() {
            return advisable;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getLogo() {
            return logo;
        }
    }
}
