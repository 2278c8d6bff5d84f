/*
 * Shows the login phone and, when 签约 is tapped, sends api/sysAct/signContract with that phone and
 * the type extra through HttpRetrofit4, mapping the answer with HttpResultFunc. The loading view
 * opens before the request and is hidden in both callbacks. On success the screen toasts and
 * finishes, so the caller sees it close. On failure it stays open, so the user can tap again.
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
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit4;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import rx.Observable;

/**
 * The signing step of bank-card binding: it shows the withdrawal agreement for the login phone,
 * and 签约 sends api/sysAct/signContract. The "type" extra (1 from the card screen, 2 after
 * binding) goes along as the source.
 */
public class SignActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.txt_mobile)
    TextView txtMobile;
    @BindView(R.id.txt_sign)
    TextView txtSign;

    /**
     * Read once in init; the same value is displayed and sent, so the number the user sees is the
     * one that gets signed.
     */
    private String tel;
    private int type;

    @Override
    public int getContentView() {
        return R.layout.activity_sign;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        ivBack.setVisibility(View.VISIBLE);
        titleText.setText("电子签约");
        tel = SharedPrefUtil.getLoginPhone(this);
        // A missing extra gives 0, and 0 is sent unchanged as the source.
        type = getIntent().getIntExtra("type", 0);
        txtMobile.setText("签约手机号：" + tel);
    }

    @OnClick({R.id.iv_back, R.id.txt_sign})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_sign:
                signContract();
                break;
        }
    }

    private void signContract() {
        showLoadView();
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(this) {

            @Override
            public void onErrorMessage(String msg) {
                hideLoadView();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(String data) {
                hideLoadView();
                ToastUtil.showToast("签约成功");
                finish();
            }
        };

        Observable<String> ob = HttpRetrofit4.getInstance().getServiceApi()
                .signContract(tel, type, "")
                .map(new HttpRetrofit4.HttpResultFunc<String>());
        HttpRetrofit4.getInstance().toSubscriber(ob, subscriber);
    }
}
