/*
 * Shows one order passed in the intent as a serializable extra under "OrderBean". The header
 * fields are copied straight from the bean, and its detail list feeds a RecyclerView. Two totals
 * are summed over the detail items and formatted to two decimals before they are displayed.
 */
package cn.cd100.fzjk.fun.main;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.fun.bean.OrderBean;
import cn.cd100.fzjk.fun.main.adapter.OrderDetialAdapter;
import cn.cd100.fzjk.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetialAct extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tvCompany)
    TextView tvCompany;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.rcyOrderDetial)
    RecyclerView rcyOrderDetial;

    private OrderDetialAdapter adapter;
    List<OrderBean.DetailListBean> list = new ArrayList<>();
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    @BindView(R.id.tvComFee)
    TextView tvComFee;
    @BindView(R.id.tvTransFee)
    TextView tvTransFee;
    @BindView(R.id.tvDiscont)
    TextView tvDiscont;
    @BindView(R.id.tvDiscontFee)
    TextView tvDiscontFee;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvTotalFee)
    TextView tvTotalFee;
    /**
     * The "0.00" pattern always prints two decimals and at least one integer digit, for example 3
     * becomes "3.00" and 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private OrderBean bean;

    @Override
    public int getContentView() {
        return R.layout.act_order_detial;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        titleText.setText("订单详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put the order under the key "OrderBean"; every later line reads from
        // this bean.
        bean = (OrderBean) getIntent().getSerializableExtra("OrderBean");
        tvOrderNo.setText(bean.getTradeNo());
        tvOrderDate.setText(bean.getTradeDate());

        tvCompany.setText(bean.getCompAbb());
        tvState.setText(bean.getState());

        // The field is replaced by the bean's own detail list before the adapter is built, so the
        // sums and the adapter use the same items.
        list = bean.getDetailList();


        // Actual receipts add up to the total, and receivable amounts add up to comFee. For
        // example, items (10.0, 12.0) and (5.5, 6.0) give 15.50 and 18.00. An empty list shows
        // 0.00 for both.
        double totalFee = 0;
        double comFee = 0;
        for (int x = 0; x < list.size(); x++) {
            totalFee = totalFee + list.get(x).getActualReceipts();
            comFee = comFee + list.get(x).getReceivable();
        }
        tvTotalFee.setText(Util.changTVsize(df.format(totalFee)));
        tvComFee.setText(Util.changTVsize(df.format(comFee)));

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rcyOrderDetial.setLayoutManager(manager);
        adapter = new OrderDetialAdapter(list, this);
        rcyOrderDetial.setAdapter(adapter);

    }

}
