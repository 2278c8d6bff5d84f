/*
 * Lists authorized users for bulk recharge and keeps each row's selection in the bean's check flag
 * rather than in the views, so recycled rows show the right state when onBindViewHolder runs. A
 * tap toggles the flag, updates the box and passes the adapter position to the listener.
 * getCheckedList later reads the same flags to gather the selection. The list is held by
 * reference, so the caller's changes appear after a notify call.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthorizationResult;
import cn.cd100.fzjk.fun.main.utils.NumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of authorized users with a tick box each. Tapping a row flips its check flag and reports
 * the position through onItemDataRefresh.
 */
public class BulkRechargeAdapter extends RecyclerView.Adapter<BulkRechargeAdapter.ViewHolder> {

    private Context context;
    private List<AuthorizationResult.ListBean> list;
    /**
     * Optional; when it is null, a tap only toggles the row.
     */
    private onItemDataRefresh onItemDataRefresh;

    public BulkRechargeAdapter(Context context, List<AuthorizationResult.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemDataRefresh(onItemDataRefresh onItemDataRefresh) {
        this.onItemDataRefresh = onItemDataRefresh;
    }

    /**
     * The ticked rows, in list order.
     */
    public List<AuthorizationResult.ListBean> getCheckedList() {
        // Scans the whole list on each call. With ticks on rows 0 and 2 of three, it returns [row
        // 0, row 2]; with no ticks, it returns an empty list.
        List<AuthorizationResult.ListBean> checked = new ArrayList<>();
        for (AuthorizationResult.ListBean bean : list) {
            if (bean.isCheck()) {
                checked.add(bean);
            }
        }
        return checked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bulk_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final AuthorizationResult.ListBean bean = list.get(position);
        holder.cbCheck.setChecked(bean.isCheck());
        holder.txtName.setText(bean.getUserName());
        holder.txtPhone.setText(bean.getUserNo());
        // The double balance becomes a string and is formatted by NumUtils.bigDecimalMoney, then
        // gets the ￥ prefix.
        holder.txtBalance.setText("￥" + NumUtils.bigDecimalMoney(bean.getBalance() + ""));
        // A fresh listener is set on every bind and captures this bind's bean, so a recycled
        // holder never toggles the bean it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows may have moved since binding;
                // NO_POSITION means the row is leaving the list, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                bean.setCheck(!bean.isCheck());
                // The box is set directly, so no rebind is needed, and the listener receives the
                // position after the flag has already changed.
                holder.cbCheck.setChecked(bean.isCheck());
                if (onItemDataRefresh != null) {
                    onItemDataRefresh.setPosition(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface onItemDataRefresh {
        void setPosition(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbCheck;
        TextView txtName;
        TextView txtPhone;
        TextView txtBalance;

        ViewHolder(View itemView) {
            super(itemView);
            cbCheck = itemView.findViewById(R.id.cbBulkCheck);
            txtName = itemView.findViewById(R.id.tvBulkName);
            txtPhone = itemView.findViewById(R.id.tvBulkPhone);
            txtBalance = itemView.findViewById(R.id.tvBulkBalance);
        }
    }
}
