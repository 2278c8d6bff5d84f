/*
 * Lays out a list of rows, where each row is a list of BuniessObj shown as one MyGridView. Each
 * grid has as many columns as its row has items and is filled by a new BusinessAdapter on every
 * bind. Tapping a cell opens H5MainActivity for that cell's shop. The inner adapter's own click
 * hook is empty, so the grid's item listener is the only click path.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.BuniessObj;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.utils.ClickUtils;
import cn.cd100.fzjk.fun.main.view.MyGridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class Business_Adapter extends BaseQuickAdapter<ArrayList<BuniessObj>, BaseViewHolder> {

    public interface ListClick {
        void onClick(int outerPosition, int innerPosition);
    }
    private ListClick listClick;
    private Activity act;

    public Business_Adapter(@Nullable ArrayList<ArrayList<BuniessObj>> data, Activity act , ListClick listClick) {
        super(R.layout.business_gridview, data);
        this.listClick = listClick;
        this.act = act;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArrayList<BuniessObj> item) {
        //商圈适配器
        MyGridView gv = helper.getView(R.id.gvBusiness);
        BusinessAdapter businessAdapter = new BusinessAdapter(item, act, new BusinessAdapter.ListClick() {
            @Override
            public void onClick(int position) {
            }
        });
        gv.setAdapter(businessAdapter);
        // One column per item keeps the whole row on a single line, so a three-item row shows
        // three cells side by side.
        gv.setNumColumns(item.size());

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The page opens only when ClickUtils.isFastClick() returns true. The URL and
                // account number come from the tapped item, indexed by its grid position.
                if(ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.putExtra("url", item.get(position).getMallUrl());
                    intent.putExtra("sysAccount", item.get(position).getAccountNo());
                    intent.setClass(act, H5MainActivity.class);
                    act.startActivity(intent);
                }
            }
        });
    }
}
