/*
 * Binds a phone number to the signed-in account: the user types a mobile number, requests a
 * verification code for it, then submits the number and code together. The login phone from shared
 * preferences is the key for the account-info request, and that response is kept in accountBean.
 * After a successful bind, the saved user is marked as bound, an event is posted, and
 * accountBean's flags choose the next screen. Every network call shows the loading view and hides
 * it in both its error and success callbacks before showing a toast.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.base.request.HttpRetrofit4;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.cd100.fzjk.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 绑定手机号
 */

public class BindingTelActivity extends BaseActivity {
    /**
     * 来源类型，1 时绑定成功后直接关闭
     */
    private int type;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_yz)
    EditText edtYz;
    @BindView(R.id.txt_yzm)
    TextView txtYzm;
    @BindView(R.id.txt_next)
    TextView txtNext;

    private String tel;
    private UserInfoResult user;
    /**
     * Starts as an empty result and is replaced only by a non-null server answer, so the flag
     * checks after binding never read a null object even when the info request fails or has not
     * returned yet.
     */
    private UserInfoResult accountBean = new UserInfoResult();
    /**
     * The get-code countdown, cancelled in onDestroy.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_binding_tel;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        tel = SharedPrefUtil.getLoginPhone(this);
        titleText.setText("绑定手机");

        // The fallback is the field's current value, 0 here, so a missing extra gives 0 and never
        // selects the close-on-success branch.
        type = getIntent().getIntExtra("type", type);
        user = UserUtil.getUser(this);

        getPntUserInfo();
    }

    @OnClick({R.id.txt_yzm, R.id.txt_next, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_yzm:
                // A failed phone check returns before any request is sent or the countdown starts.
                if (!MobileUtil.CheckoutPhone(this, edtMobile.getText().toString())) {
                    return;
                }

                getIdentifyCode(edtMobile.getText().toString());

                // Starts as soon as the request is sent, whatever its outcome, and keeps the button
                // disabled until it ends. onTick shows whole seconds by integer division, so
                // 59999 ms remaining shows as "59秒".
                txtYzm.setEnabled(false);
                // Kept in the field so onDestroy can cancel it; with the button disabled, a second
                // timer cannot start until this one finishes.
                timer = new CountDownTimer(60000, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        txtYzm.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        txtYzm.setText("获取验证码");
                        txtYzm.setEnabled(true);
                    }
                }.start();
                break;
            case R.id.txt_next:

                // The number is checked again here because it may have been edited after the code
                // was requested.
                if (!MobileUtil.CheckoutPhone(this, edtMobile.getText().toString())) {
                    return;
                }

                if (TextUtils.isEmpty(edtYz.getText().toString())) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }

                tlBindPhone(edtMobile.getText().toString(), edtYz.getText().toString());
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    private void sendIdentifyCode(String sysAccount, String mobile, String code) {
        showLoadView();
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(this) {
            @Override
            public void onErrorMessage(String msg) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(String s) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast("获取成功");

            }
        };
        Observable<String> observable = HttpRetrofit.getInstance().getServiceApi().sendIdentifyCode(tel, mobile)
                .map(new HttpRetrofit.HttpResultFunc<String>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    /**
     * 获取验证码
     *
     * @param userPhone 手机号
     */
    private void getIdentifyCode(String userPhone) {
        showLoadView();
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(this) {
            @Override
            public void onErrorMessage(String msg) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(String s) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast("获取成功");

            }
        };
        // Only the number typed on screen is sent, not the login phone.
        Observable<String> observable = HttpRetrofit.getInstance().getServiceApi().getIdentifyCode(userPhone)
                .map(new HttpRetrofit.HttpResultFunc<String>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    /**
     * 绑定手机号
     */
    private void tlBindPhone(String bindPhone, String identityNo) {
        showLoadView();
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(this) {
            @Override
            public void onErrorMessage(String msg) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(String s) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast("绑定成功");

                // Subscribers on the default bus that receive Integer events get the value 2.
                EventBus.getDefault().post(2);
                // Marks the phone as bound in the locally stored user, if one is saved, so later
                // reads of the saved user see it without a new request.
                if (user != null) {
                    user.setTlBindPhone(1);
                    UserUtil.putUser(BindingTelActivity.this, user);
                }

                // Checked in order, so the first unset flag wins: with withdraw-auth flag 1 and
                // sign flag 0, SignActivity opens with type 2. These two branches do not finish
                // this screen, so the user comes back to it.
                if (accountBean.getTlWithdrawAuthFlag() == 0) {
                    startActivity(new Intent(BindingTelActivity.this, BindBankCardActivity.class).putExtra("type", 3));
                } else if (accountBean.getTlSignFlag() == 0) {
                    startActivity(new Intent(BindingTelActivity.this, SignActivity.class).putExtra("type", 2));
                } else if (type == 1) {
                    finish();
                } else {
                    toActivity(WithApplicationActivity.class);
                }
            }
        };
        // The code goes first and the phone second, matching the parameter order of the service
        // method.
        Observable<String> observable = HttpRetrofit.getInstance().getServiceApi().tlBindPhone(identityNo, bindPhone)
                .map(new HttpRetrofit.HttpResultFunc<String>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    private void getPntUserInfo() {
        showLoadView();
        BaseSubscriber<UserInfoResult> subscriber = new BaseSubscriber<UserInfoResult>(this) {
            @Override
            public void onErrorMessage(String msg) {
                BindingTelActivity.this.hideLoadView();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(UserInfoResult pntAccountBean) {
                BindingTelActivity.this.hideLoadView();
                // A null response keeps the earlier accountBean, so the last known flags stay in
                // use.
                if (pntAccountBean != null) {
                    accountBean = pntAccountBean;
                }

            }
        };
        Observable<UserInfoResult> observable = HttpRetrofit4.getInstance().getServiceApi().getPntUserInfo(tel)
                .map(new HttpRetrofit4.HttpResultFunc<UserInfoResult>());
        HttpRetrofit4.getInstance().toSubscriber(observable, subscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the account again each time the screen resumes, so flags changed while
        // BindBankCardActivity or SignActivity was open are read again before the next bind.
        getPntUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was requested; cancelling stops onTick and onFinish from
        // touching the views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
