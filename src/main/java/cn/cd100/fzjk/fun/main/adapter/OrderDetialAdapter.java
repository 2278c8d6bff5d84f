/*
 * Fills each order_detial_item row from an OrderBean.DetailListBean with the product name and the
 * traded count. OrderAdapter creates one of these per order to fill that order's nested list.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.bean.OrderBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetialAdapter extends BaseQuickAdapter<OrderBean.DetailListBean, BaseViewHolder> {
    private Activity act;

    /**
     * The rows are one order's detail list, passed straight to BaseQuickAdapter.
     */
    public OrderDetialAdapter(@Nullable List<OrderBean.DetailListBean> data, Activity act) {
        super(R.layout.order_detial_item, data);
        this.act = act;
    }

    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean.DetailListBean item) {
        TextView tvComName = helper.getView(R.id.tvComName);
        TextView tvComSpec = helper.getView(R.id.tvComSpec);
        TextView tvCnt = helper.getView(R.id.tvCnt);
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        tvComName.setText(item.getProductName());
        // The count gets an x prefix, so a trade count of 2 shows x2.
        tvCnt.setText("x" + item.getTradeCnt() + "");
    }
}
