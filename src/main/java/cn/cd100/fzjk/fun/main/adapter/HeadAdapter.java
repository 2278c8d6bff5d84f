/*
 * Shows headline entries in a RecyclerView, binding each HeadResult.ResultBean into the item_head
 * layout. Each item has two alternative layouts, one with a cover image and one without.
 * onBindViewHolder fills both with the same theme, time and author, then chooses which is visible
 * from the image URL. Taps on the lay container go to the ListClick with the item's position, and
 * HeadAdapter$ViewHolder_ViewBinding binds the holder's fields.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.HeadResult;
import cn.cd100.fzjk.utils.GlideUtils;

import java.util.List;

public class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.ViewHolder>{
    private Context mContext;
    private List<HeadResult.ResultBean> list;
    private ListClick listClick;

    public HeadAdapter(Context mContext,List<HeadResult.ResultBean> list,ListClick listClick){
        this.mContext = mContext;
        this.list = list;
        this.listClick = listClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params. RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_head,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        HeadResult.ResultBean bean = list.get(position);
        holder.tv_headline.setText(bean.getTheme());
        holder.tvDate.setText(bean.getCreateTime());
        holder.tvName.setText(bean.getCreateBy());

        // The second set of views is filled too, so the text is in place whichever layout the
        // branch below makes visible.
        holder.tvHeadline1.setText(bean.getTheme());
        holder.tvDate1.setText(bean.getCreateTime());
        holder.tvName1.setText(bean.getCreateBy());


        String imgUrl = bean.getImgUrl();
        // Both visibilities are set on every bind because holders are recycled. An empty or null
        // URL shows layNoCover and skips loading. Otherwise layWithCover and the cover are shown.
        if (TextUtils.isEmpty(imgUrl)) {
            holder.layWithCover.setVisibility(View.GONE);
            holder.layNoCover.setVisibility(View.VISIBLE);
        } else {
            holder.layWithCover.setVisibility(View.VISIBLE);
            holder.layNoCover.setVisibility(View.GONE);
            GlideUtils.load(mContext, imgUrl, holder.ivCover);
        }

        // The listener captures the position passed to this bind, so it reports the index the item
        // had when it was last bound. With no listClick, no listener is set.
        if (listClick != null) {
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listClick.onClick(position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return list != null ? list.size():0;
    }
public interface ListClick{
        void onClick(int position);
}
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tv_headline)
        TextView tv_headline;
        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.lay)
        LinearLayout layItem;
        @BindView(R.id.lay1)
        LinearLayout layWithCover;
        @BindView(R.id.tv_headline1)
        TextView tvHeadline1;
        @BindView(R.id.tvName1)
        TextView tvName1;
        @BindView(R.id.tvDate1)
        TextView tvDate1;
        @BindView(R.id.lay2)
        LinearLayout layNoCover;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
