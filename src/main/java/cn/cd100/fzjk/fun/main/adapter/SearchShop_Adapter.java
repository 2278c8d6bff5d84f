/*
 * Shows each SearchResult in search_item with its abbreviation, synopsis and follower count, plus
 * an intro picture and a logo loaded through GlideUtils. Taps on the laySearch container report
 * the holder's position at tap time to the ListClick.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.SearchResult;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchShop_Adapter extends BaseQuickAdapter<SearchResult, BaseViewHolder> {
    private Activity act;

    public interface ListClick {
        void onClick(int position);
    }

    private ListClick listClick;

    public SearchShop_Adapter(@Nullable List<SearchResult> data, Activity act, ListClick listClick) {
        super(R.layout.search_item, data);
        this.listClick = listClick;
        this.act = act;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SearchResult item) {
        TextView tvName = helper.getView(R.id.tvSearchName);
        ImageView ivShop = helper.getView(R.id.ivShop);
        EaseImageView eivLogo = helper.getView(R.id.eiv_logo);
        TextView tvShopContent = helper.getView(R.id.tvShopContent);
        LinearLayout laySearch = helper.getView(R.id.laySearch);
        TextView tvAboutTotal = helper.getView(R.id.tvAboutTotal);
        // The count is wrapped in fixed text, so a num of 12 gives 关注的人数12人.
        tvAboutTotal.setText("关注的人数" + item.getNum() + "人");
        tvName.setText(item.getCompAbb());
        tvShopContent.setText(item.getSynopsis());

        // The intro picture fills the large ivShop and the logo fills the EaseImageView. Both use
        // the Activity as the load context.
        GlideUtils.load(act, item.getIntroPicUrl(), ivShop);
        GlideUtils.load(act, item.getPicture(), eivLogo);
        laySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listClick makes the tap do nothing. Otherwise the position is read when
                // the tap happens.
                if (listClick != null) {
                    listClick.onClick(helper.getAdapterPosition());
                }
            }
        });
    }
}
