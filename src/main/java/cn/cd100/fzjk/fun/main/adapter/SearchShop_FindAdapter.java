/*
 * Shows SearchResult entries in the same my_basecamp_item layout that MyBaseCamp_Adapter uses:
 * logo, abbreviation as title and synopsis as body. Taps on layMyBaseCamp are passed to ListClick.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.SearchResult;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchShop_FindAdapter extends BaseQuickAdapter<SearchResult, BaseViewHolder> {
    private Activity act;

    public interface ListClick {
        void onClick(int position);
    }

    private ListClick listClick;

    public SearchShop_FindAdapter(@Nullable List<SearchResult> data, Activity act, ListClick listClick) {
        super(R.layout.my_basecamp_item, data);
        this.listClick = listClick;
        this.act = act;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SearchResult item) {
        // This class never touches the tvMs marker in the shared layout, so it keeps whatever
        // visibility the layout itself declares.
        TextView tvMyBaseCampTitle = helper.getView(R.id.tvMyBaseCampTitle);
        TextView tvMyBaseCampContent = helper.getView(R.id.tvMyBaseCampContent);
        LinearLayout layBaseCamp = helper.getView(R.id.layMyBaseCamp);
        EaseImageView evMyBaseCampIcon = helper.getView(R.id.evMyBaseCampIcon);
        GlideUtils.load(act, item.getPicture(), evMyBaseCampIcon);
        tvMyBaseCampTitle.setText(item.getCompAbb());
        tvMyBaseCampContent.setText(item.getSynopsis());
        layBaseCamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from getAdapterPosition at tap time, so it tracks moves made
                // after the bind. Without a listener the tap is ignored.
                if (listClick != null) {
                    listClick.onClick(helper.getAdapterPosition());
                }
            }
        });
    }
}
