/*
 * Shows the confirmation after a withdrawal. It puts the amount passed as the "fee" extra into
 * tvPayFee, and both the back icon and the finish button simply close the screen.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;

public class WithSuccessActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tvPayFee)
    TextView tvPayFee;
    @BindView(R.id.txt_finish)
    TextView txtFinish;
    @Override
    public int getContentView() {
        return R.layout.activity_withdrawal_success;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        titleText.setText("提现成功");
        // The extra carries the amount string that withdrawAct submitted, so this shows exactly
        // what was sent.
        tvPayFee.setText(getIntent().getStringExtra("fee"));
    }

    @OnClick({R.id.iv_back, R.id.txt_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_finish:
                finish();
                break;
        }
    }
}
