/*
 * Shows each BaseCampBean as a row with its name, inflated from basecamp_main_item, and passes
 * taps on the row's layBaseCamp container to the ListClick given to the constructor.
 * BaseQuickAdapter calls convert on each bind, and the listener set there handles the tap.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.BaseCampBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseCamp_Adapter extends BaseQuickAdapter<BaseCampBean, BaseViewHolder> {
    private Activity act;

    public interface ListClick {
        void onClick(int position);
    }

    private ListClick listClick;

    public BaseCamp_Adapter(@Nullable List<BaseCampBean> data, Activity act, ListClick listClick) {
        super(R.layout.basecamp_main_item, data);
        this.listClick = listClick;
        this.act = act;
    }

    @Override
    protected void convert(final BaseViewHolder helper, BaseCampBean item) {
        final TextView tvShopName = helper.getView(R.id.tvShopName);
        LinearLayout layBaseCamp = helper.getView(R.id.layBaseCamp);
        tvShopName.setText(item.getName());
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // it follows later moves. A null listClick turns taps into no-ops.
        layBaseCamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listClick != null) {
                    listClick.onClick(helper.getAdapterPosition());
                }

            }
        });
    }
}
