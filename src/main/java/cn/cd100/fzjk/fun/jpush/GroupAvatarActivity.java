package cn.cd100.fzjk.fun.jpush;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;

/**
 * Group avatar screen. Nothing starts it; it holds the views its given binding sets.
 */
public class GroupAvatarActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.iv_groupAvatar)
    ImageView ivGroupAvatar;

    @Override
    public int getContentView() {
        return R.layout.activity_group_avatar;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
    }
}
