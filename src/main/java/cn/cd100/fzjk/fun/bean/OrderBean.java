/*
 * Holds one trade and its product lines, read only through getters. Both classes are Serializable,
 * so a whole trade with its list can be put into an Intent.
 */
package cn.cd100.fzjk.fun.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One trade of statistics/getOrderList; travels to OrderDetialAct as the "OrderBean" extra.
 */
public class OrderBean implements Serializable {
    private String tradeNo;
    private String tradeDate;
    private String compAbb;
    private String state;
    private List<DetailListBean> detailList;

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getCompAbb() {
        return compAbb;
    }

    public String getState() {
        return state;
    }

    public List<DetailListBean> getDetailList() {
        // A missing list reads as a new empty one, so callers can loop without a null check.
        // Adding to that list does not change the bean. The String getters, by contrast, return
        // null when a value is absent.
        return detailList == null ? new ArrayList<DetailListBean>() : detailList;
    }

    /**
     * One product line of the trade.
     */
    public static class DetailListBean implements Serializable {
        private String productName;
        /**
         * Primitive fields read 0 when the value was never set.
         */
        private int tradeCnt;
        private double actualReceipts;
        private double receivable;

        public String getProductName() {
            return productName;
        }

        public int getTradeCnt() {
            return tradeCnt;
        }

        public double getActualReceipts() {
            return actualReceipts;
        }

        public double getReceivable() {
            return receivable;
        }
    }
}
