/*
 * Shows ObjectMap entries in the my_basecamp_item layout. The logo loads through GlideUtils into
 * an EaseImageView, the abbreviation is the title, the synopsis is the body, and IsSpike decides
 * the tvMs marker. Taps on the layMyBaseCamp container go to ListClick with the holder's position
 * at the moment of the tap.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyBaseCamp_Adapter extends BaseQuickAdapter<ObjectMap, BaseViewHolder> {
    /**
     * Activity handed to GlideUtils.load as the context for each logo request.
     */
    private Activity act;

    public interface ListClick {
        void onClick(int position);
    }

    private ListClick listClick;


    public MyBaseCamp_Adapter(@Nullable List<ObjectMap> data, Activity act, ListClick listClick) {
        super(R.layout.my_basecamp_item, data);
        this.listClick = listClick;
        this.act = act;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ObjectMap item) {
        TextView tvMyBaseCampTitle = helper.getView(R.id.tvMyBaseCampTitle);
        TextView tvMyBaseCampContent = helper.getView(R.id.tvMyBaseCampContent);
        TextView tvMs = helper.getView(R.id.tvMs);
        // The marker is visible only when IsSpike equals the exact string "1.0". Any other
        // value, empty or null included, hides it, also on a row an earlier bind marked.
        if (!TextUtils.isEmpty(item.getIsSpike())) {
            tvMs.setVisibility(item.getIsSpike().equals("1.0") ? View.VISIBLE : View.GONE);
        } else {
            tvMs.setVisibility(View.GONE);
        }


        LinearLayout layBaseCamp = helper.getView(R.id.layMyBaseCamp);
        EaseImageView evMyBaseCampIcon = helper.getView(R.id.evMyBaseCampIcon);
        GlideUtils.load(act, item.getPICTURE(), evMyBaseCampIcon);
        tvMyBaseCampTitle.setText(item.getCOMP_ABB());
        tvMyBaseCampContent.setText(item.getSYNOPSIS());

        // Each bind sets a new listener in place of the old one. It reads getAdapterPosition when
        // tapped, so the index follows moves made after binding. A null listClick ignores the tap.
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
