/*
 * Shows ObjectMap merchants as logo-and-name cells, with the name from getCOMP_ABB and the picture
 * loaded through GlideUtils into the cell's image view. The whole list can be swapped with
 * setData. Taps reach the callback given to the constructor as the cell's current adapter
 * position.
 */
package cn.cd100.fzjk.fun.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Merchant cells (logo and short name) of the profile card; a tap reports the cell's position.
 */
public class MyFraAdapter extends RecyclerView.Adapter<MyFraAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ObjectMap> list;
    /**
     * May be null; taps are then ignored.
     */
    private onItmeClick onItmeClick;

    public MyFraAdapter(Context context, ArrayList<ObjectMap> list, onItmeClick onItmeClick) {
        this.context = context;
        this.list = list;
        this.onItmeClick = onItmeClick;
    }

    /**
     * Shows the given merchants instead of the current ones.
     */
    public void setData(ArrayList<ObjectMap> data) {
        // The new list is kept by reference; null is allowed and shows no cells, since
        // getItemCount returns 0 for it.
        this.list = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_fra_merchant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ObjectMap map = list.get(position);
        holder.tvName.setText(map.getCOMP_ABB());
        GlideUtils.load(context, map.getPICTURE(), holder.ivLogo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so a cell that has moved reports its current position;
                // NO_POSITION, for a cell being removed, is skipped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && onItmeClick != null) {
                    onItmeClick.getPostion(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so a bind never calls get on a null list.
        return list == null ? 0 : list.size();
    }

    public interface onItmeClick {
        void getPostion(int postion);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivMyFraLogo);
            tvName = itemView.findViewById(R.id.tvMyFraName);
        }
    }
}
