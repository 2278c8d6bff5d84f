/*
 * Binds each OrderBean to an order_item card showing shop name, state, item count and the sum of
 * its detail lines' actual receipts. A nested vertical RecyclerView, driven by a new
 * OrderDetialAdapter, lists those lines, and tapping any line opens OrderDetialAct with the whole
 * order. Every convert call overwrites the public view fields, so the getters return the views of
 * the row bound most recently.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.bean.OrderBean;
import cn.cd100.fzjk.fun.main.OrderDetialAct;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.utils.Util;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    public RelativeLayout rlayCompany;
    public LinearLayout layTotal;
    public RecyclerView rcyOrder;
    private Activity act;

    public OrderAdapter(@Nullable List<OrderBean> data, Activity act) {
        super(R.layout.order_item, data);
        this.act = act;
    }

    /**
     * Formats with two fixed decimals, so 15.5 prints as 15.50. Every bind of this adapter shares
     * it.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean item) {
        TextView tvCompany = helper.getView(R.id.tvCompany);
        TextView tvState = helper.getView(R.id.tvState);
        TextView tvTotal = helper.getView(R.id.tvTotal);
        TextView tvTotalFee = helper.getView(R.id.tvTotalFee);
        rlayCompany = helper.getView(R.id.rlayCompany);
        layTotal = helper.getView(R.id.layTotal);
        LinearLayout layClick = helper.getView(R.id.layClick);
        TextView tvTransFee = helper.getView(R.id.tvTransFee);
        rcyOrder = helper.getView(R.id.rcyOrder);
        tvCompany.setText(item.getCompAbb());
        tvState.setText(item.getState());
        // The count comes from the number of detail lines, so three lines show 共3件商品.
        tvTotal.setText("共" + item.getDetailList().size() + "件商品");
        // Sums the detail lines, so 12.5 and 3.0 give 15.5. The total is formatted and passed
        // through Util.changTVsize before display.
        double totalFee = 0.0;
        for (int i = 0; i < item.getDetailList().size(); i++) {
            totalFee += item.getDetailList().get(i).getActualReceipts();
        }
        tvTotalFee.setText(Util.changTVsize(df.format(totalFee) + ""));
        LinearLayoutManager manager = new LinearLayoutManager(act);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rcyOrder.setLayoutManager(manager);
        // A new inner adapter is made on each bind. Its click listener captures this row's item,
        // so tapping any line opens the order that owns it.
        final OrderDetialAdapter adapter = new OrderDetialAdapter(item.getDetailList(), act);
        rcyOrder.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                System.out.println("222" + GsonUtils.toJson(item));
                Intent intent = new Intent(act, OrderDetialAct.class);
                // Passes the OrderBean object itself as the extra, so OrderBean must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("OrderBean", item);
                act.startActivity(intent);
            }
        });

    }

    public LinearLayout getLinlayout() {
        return layTotal;
    }

    public RelativeLayout getRelativeLayout() {
        return rlayCompany;
    }

    /**
     * Returns the nested list from the latest convert call, or null before any row is bound.
     */
    @Override
    public RecyclerView getRecyclerView() {return rcyOrder;
    }
}
