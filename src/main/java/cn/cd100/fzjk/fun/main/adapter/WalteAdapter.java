/*
 * Shows a list of UserCommiResult.ListBean entries in a RecyclerView, one walte_item row per entry
 * with account name, advisable value and logo image. onCreateViewHolder inflates each row, and
 * ButterKnife fills the holder's view fields. onBindViewHolder then fills those views from the
 * list entry at that position. A click on a row's layout is passed to the optional ListClick as
 * that row's index.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.UserCommiResult;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;

import java.util.List;

public class WalteAdapter extends RecyclerView.Adapter<WalteAdapter.ViewHolder> {

    private Context mContext;
    private List<UserCommiResult.ListBean> list;

    public WalteAdapter(Context mContext, List<UserCommiResult.ListBean> list, ListClick listClick) {
        this.mContext = mContext;
        this.list = list;
        this.listClick = listClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.walte_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        UserCommiResult.ListBean bean = list.get(position);
        holder.tvSysAccountName.setText(bean.getSysAccountName());
        // Appending an empty string hands setText a String whatever type getAdvisable returns, so
        // the value is shown as text.
        holder.tvAdvisable.setText(bean.getAdvisable() + "");
        GlideUtils.load(mContext, bean.getLogo(), holder.elv_walte_head);

        // With a null listClick no listener is set, and rows do not report clicks through this
        // adapter.
        if (listClick != null) {
            holder.layWalteClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this holder was last bound.
                    listClick.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvSysAccountName)
        TextView tvSysAccountName;
        @BindView(R.id.tvAdvisable)
        TextView tvAdvisable;
        @BindView(R.id.elv_walte_head)
        EaseImageView elv_walte_head;
        @BindView(R.id.layWalteClick)
        LinearLayout layWalteClick;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ListClick {
        void onClick(int position);
    }

    private ListClick listClick;

}
