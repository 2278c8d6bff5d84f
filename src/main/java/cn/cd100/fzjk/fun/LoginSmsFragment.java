/*
 * SMS-code login form: it prefills the stored login phone, shows the phone clear icon while the
 * phone field has text, and requests a verification code when the code button is tapped. Each
 * request starts a 60-second ValueAnimator countdown that keeps the code button unclickable until
 * it reaches zero or the request fails. getEditText hands the current phone and code to a
 * LoginPasswordFragment.CallBack, so one callback type can read either login fragment.
 * onDestroyView ends the countdown before unbinding the views.
 */
package cn.cd100.fzjk.fun;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.widget.ClearEditText;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 登录
 */
public class LoginSmsFragment extends BaseFragment {
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yzm)
    ClearEditText etYzm;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    /**
     * The running countdown. It is null before the first code request and after onDestroyView, and
     * startAnimator replaces it on each request.
     */
    ValueAnimator animator;
    Unbinder unbinder;

    @Override
    public int getContentView() {
        return R.layout.frg_login_sms;
    }

    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(LoginSmsFragment.this, contentView);
        String loginPhone = SharedPrefUtil.getLoginPhone(getContext());
        if (!TextUtils.isEmpty(loginPhone)) {
            etPhone.setText(loginPhone);
            etPhone.setSelection(loginPhone.length());
        }
        Observable<CharSequence> phone = RxTextView.textChanges(etPhone);
        Observable<CharSequence> yzm = RxTextView.textChanges(etYzm);
        // Runs once at subscription with the current texts and then on each edit. Only the phone
        // length drives the clear icon, and the returned flag is true only when both fields have
        // text.
        Observable.combineLatest(phone, yzm, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phoneText, CharSequence yzmText) {
                if (phoneText.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
                return phoneText.length() > 0 && yzmText.length() > 0;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Takes LoginPasswordFragment.CallBack, so the code arrives in the psd parameter of getResult.
     * Both values are passed untrimmed.
     */
    public void getEditText(LoginPasswordFragment.CallBack callBack){
        String phone = etPhone.getText().toString();
        String code = etYzm.getText().toString();
        callBack.getResult(phone,code);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // end() jumps the countdown to 0 and runs the listener one last time while tvYzm is still
        // bound. Removing the listeners afterwards stops any later update from touching the view.
        if (animator != null) {
            animator.end();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        unbinder.unbind();
    }

    @OnClick({R.id.iv_delete, R.id.tv_yzm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.tv_yzm:
                sendSmS();
                break;
        }
    }

    protected void sendSmS() {
        String phone = etPhone.getText().toString();
        // Nothing happens unless MobileUtil.CheckoutPhone accepts the number. The countdown starts
        // before the request, so the button is locked at once rather than after the server
        // replies.
        if (MobileUtil.CheckoutPhone(getContext(), phone)) {
            showLoadView();
            startAnimator();
            BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(LoginSmsFragment.this) {
                @Override
                public void onErrorMessage(String msg) {
                    // Shows the server's message and ends the countdown, which makes the button
                    // clickable again immediately so the user can retry.
                    ToastUtil.showToast(msg);
                    if (animator != null) {
                        animator.end();
                    }
                }

                @Override
                public void onSuccessMessage(String msg) {
                    ToastUtil.showToast("发送成功,请注意查收");
                }

                @Override
                public void onCompleted() {
                    hideLoadView();
                }
            };

            // The second argument here is "1", where RegisterActivity sends "0" for the same call.
            Observable<String> observable = HttpRetrofit.getInstance().getServiceApi().sendSmS(phone, "1").map(new HttpRetrofit.HttpResultFunc<String>());
            HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);


        }
    }

    private void startAnimator() {
        // Counts from 60 down to 0 over 60,000 ms linearly, so the value drops by about one per
        // second. For example, 15 s in, the button reads 重新发送(45s).
        animator = ValueAnimator.ofInt(60, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(60 * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                if (animatedValue > 0) {
                    if (tvYzm != null) {
                        tvYzm.setClickable(false);
                        tvYzm.setText("重新发送(" + animatedValue + "s)");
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

    public interface CallBack {
        void getResult(String phone,String code);
    }
}
