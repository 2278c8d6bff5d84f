/*
 * Binds each AddressBean of the caller's list into an item_address cell. The default marker comes
 * only from the position stored in potion, never from AddressBean.isDefault, so the host decides
 * which row is marked by calling setPotion. Row taps are passed on to the registered callback. The
 * edit link starts the edit screen itself from the adapter's context.
 */
package cn.cd100.fzjk.fun.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.mine.EditAddressActivity;
import cn.cd100.fzjk.fun.mine.bean.AddressBean;

import java.util.ArrayList;

/**
 * Delivery-address rows. The row at the position given to setPotion is marked as the default;
 * tapping a row reports its position through onItmeClick, and a row's "编辑" opens
 * EditAddressActivity with that address in the extra "AddressBean".
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AddressBean> list;
    /**
     * -1 matches no row, so until setPotion is called every row shows "设为默认" unchecked.
     */
    private int potion = -1;
    private onItmeClick onItmeClick;

    public AddressAdapter(Context context, ArrayList<AddressBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setPotion(int potion) {
        this.potion = potion;
        // Every row is rebound, because the old default row must lose its mark as well as the new
        // one gain it.
        notifyDataSetChanged();
    }

    public void setOnItmeClick(onItmeClick onItmeClick) {
        this.onItmeClick = onItmeClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final AddressBean bean = list.get(position);
        holder.tvName.setText(bean.getRecipients());
        holder.tvPhone.setText(bean.getRelationMobile());
        holder.tvAddress.setText(bean.getProvince() + " " + bean.getCity() + " " + bean.getAddress());
        // For example, after setPotion(2) row 2 shows checked with its text in #F24949, and all
        // other rows show unchecked in #999999.
        boolean selected = position == potion;
        holder.cbDefault.setChecked(selected);
        holder.tvDefault.setText(selected ? "默认地址" : "设为默认");
        holder.tvDefault.setTextColor(selected ? Color.parseColor("#F24949") : Color.parseColor("#999999"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from position, because rows
                // can move after binding; NO_POSITION means the row is being removed, so the tap
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && onItmeClick != null) {
                    onItmeClick.getPostion(pos);
                }
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                // bean is the entry this row was bound with, so the edit screen receives the
                // address shown in this cell.
                intent.putExtra("AddressBean", bean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The caller's list is held by reference, not copied, so it must not be null, and changes
        // to it show only after a notify.
        return list.size();
    }

    public interface onItmeClick {
        void getPostion(int postion);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAddress;
        CheckBox cbDefault;
        TextView tvDefault;
        TextView tvEdit;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvAddrName);
            tvPhone = itemView.findViewById(R.id.tvAddrPhone);
            tvAddress = itemView.findViewById(R.id.tvAddrDetail);
            cbDefault = itemView.findViewById(R.id.cbAddrDefault);
            tvDefault = itemView.findViewById(R.id.tvAddrDefault);
            tvEdit = itemView.findViewById(R.id.tvAddrEdit);
        }
    }
}
