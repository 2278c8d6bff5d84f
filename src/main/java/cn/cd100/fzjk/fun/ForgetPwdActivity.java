/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits the
 * phone, code and new password to the server. Sending a code starts a 60-second countdown on the
 * send button, which keeps it unclickable until the count reaches zero or the send fails. Views
 * are bound by ButterKnife in init and unbound in onDestroy, after the countdown animator has been
 * stopped. A checkbox toggles whether the new password is shown, and a delete icon appears only
 * while the phone field has text.
 */
package cn.cd100.fzjk.fun;

import android.animation.ValueAnimator;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.widget.ClearEditText;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class ForgetPwdActivity extends BaseActivity {


    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.layForget)
    LinearLayout layForget;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_psd)
    ClearEditText etPsd;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.et_yzm)
    ClearEditText etYzm;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    private Unbinder bind;
    private ValueAnimator animator;

    @Override
    public int getContentView() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void init() {
        // Binding assigns every @BindView field, so it must run before any of those views are used
        // below.
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, layForget);
        checkbox.setOnCheckedChangeListener(new CheckBox
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The visible-password variation shows the typed text and the plain password
                    // variation masks it; setSelection then puts the cursor after the last
                    // character so typing continues at the end.
                    etPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPsd.setSelection(etPsd.getText().length());
            }
        });

        Observable<CharSequence> nameChanges = RxTextView.textChanges(etName);
        Observable<CharSequence> psdChanges = RxTextView.textChanges(etPsd);
        Observable<CharSequence> yzmChanges = RxTextView.textChanges(etYzm);

        // combineLatest emits only once each of the three fields has emitted.
        // RxTextView.textChanges emits the current text on subscribe, so the combiner runs at
        // startup and again on every edit in any field.
        Observable.combineLatest(nameChanges, psdChanges, yzmChanges,
                new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence name, CharSequence psd, CharSequence yzm) {

                        // This side effect keeps the delete icon in step with the phone field. The
                        // returned flag is true only when all three fields are non-empty; for
                        // example, a filled phone and code with an empty password gives false.
                        if (name.length() > 0) {
                            ivDelete.setVisibility(View.VISIBLE);
                        } else {
                            ivDelete.setVisibility(View.GONE);
                        }
                        return (name.length() > 0 && psd.length() > 0 && yzm.length() > 0);
                    }
                }).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean aBoolean) {

            }
        });

    }

    private void startAnimator() {
        // Counts 60 down to 0 over 60000 ms with linear timing, so the value drops about one per
        // second; for example, 15 s in, the animated value is 45 and the button shows 45s.
        animator = ValueAnimator.ofInt(60, 0);
        animator.setInterpolator(new LinearInterpolator());    //设置插值器，LinearInterpolator不断变化
        animator.setDuration(60000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()    //每次动画的回调函数
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer time = (Integer) animation.getAnimatedValue();

                // While time is above 0 the button is unclickable, so repeated taps cannot resend;
                // at 0 it becomes clickable again with the re-fetch label. The null checks cover
                // callbacks that arrive after unbind has cleared the views.
                if (time > 0) {
                    if (tvYzm != null) {
                        tvYzm.setClickable(false);
                        tvYzm.setText("重新发送(" + time + "s)");
                    }
                } else {
                    if (tvYzm != null) {
                        tvYzm.setClickable(true);
                        tvYzm.setText("重新获取");
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // end() jumps the animator to its final value and fires one last update, and the listeners
        // are then dropped so no later callback touches this activity. Ending it before
        // bind.unbind means that final update still sees the bound button.
        if (animator != null) {
            animator.end();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        bind.unbind();
    }

    @OnClick({R.id.tv_close, R.id.tv_register, R.id.tv_yzm, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_yzm:
                sendSmS();
                break;
            // The register-labelled view submits the password reset, not a registration.
            case R.id.tv_register:
                change();
                break;
            case R.id.iv_delete:
                if (etName != null) {
                    etName.setText("");
                }
                break;


        }
    }

    /**
     * Checks the code, then the phone, then the password, stopping at the first empty one and
     * showing that field's hint as the toast. Values are trimmed, so input made only of spaces
     * counts as empty.
     */
    private void change() {

        String yzm = etYzm.getText().toString().trim();
        if (TextUtils.isEmpty(yzm)) {
            ToastUtil.showToast(etYzm.getHint().toString());
            return;
        }

        String phone = etName.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(etName.getHint().toString());
            return;
        }
        String psd = etPsd.getText().toString().trim();
        if (TextUtils.isEmpty(psd)) {
            ToastUtil.showToast(etPsd.getHint().toString());
            return;
        }
        // The loading view is shown before the request and hidden in onCompleted; on success a
        // toast is shown and the screen closes.
        showLoadView();
        BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onSuccessMessage(String data) {
                ToastUtil.showToast("修改成功！");
                finish();
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<String> observable = HttpRetrofit.getInstance().getServiceApi()
                .findPassword(phone, yzm, psd)
                .map(new HttpRetrofit.HttpResultFunc<String>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * 发送验证码
     */
    private void sendSmS() {
        // Unlike change(), the phone is not trimmed here, and MobileUtil.CheckoutPhone must accept
        // it before any loading or countdown starts.
        String phone = etName.getText().toString();
        if (MobileUtil.CheckoutPhone(this, phone)) {
            showLoadView();
            // The countdown starts before the request returns, so the button locks at once. A
            // failure calls animator.end(), which pushes the value to 0 and makes the button
            // clickable again.
            startAnimator();
            BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(this) {
                @Override
                public void onErrorMessage(String message) {
                    ToastUtil.showToast("发送失败，请重新发送");
                    if (animator != null) {
                        animator.end();
                    }
                }

                @Override
                public void onSuccessMessage(String data) {
                    ToastUtil.showToast("发送成功,请注意查收");
                }

                @Override
                public void onCompleted() {
                    hideLoadView();
                }
            };
            // The phone is sent with the fixed argument "1", and the result is mapped through
            // HttpResultFunc before it reaches the subscriber.
            Observable<String> observable = HttpRetrofit.getInstance().getServiceApi()
                    .sendSmS(phone, "1")
                    .map(new HttpRetrofit.HttpResultFunc<String>());
            HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
        }
    }

}
