/*
 * Registration screen: the user enters name, phone, SMS code and password, can request a code, and
 * submits all four to the server. Text-change streams drive two clear icons, one for the name
 * field and one for the phone field. A checkbox toggles password masking, and one click handler
 * routes every button. Requesting a code starts a 60-second countdown on the code button, which a
 * failed request cuts short. A successful registration opens LoginActivity through RxActivityTool.
 * The binding and the countdown are both released in onDestroy.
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
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.widget.ClearEditText;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.vondear.rxtools.RxActivityTool;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func4;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yzm)
    ClearEditText etYzm;
    @BindView(R.id.et_psd)
    ClearEditText etPsd;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    /**
     * ivDelete belongs to the name field and ivDelete1 to the phone field, both in the visibility
     * logic and in the click handler.
     */
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.iv_skip)
    TextView ivSkip;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.iv_delete1)
    ImageView ivDelete1;
    @BindView(R.id.layRegist)
    LinearLayout layRegist;
    @BindView(R.id.tv_close)
    TextView tvClose;
    /**
     * The binding is made in init and released in onDestroy. After unbinding, the view fields are
     * null, which the null checks in the click handler and in the countdown account for.
     */
    Unbinder bind;
    ValueAnimator animator;

    @Override
    public int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, layRegist);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {

                    etPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
                // Changing the input type moves the cursor, so it is put back after the last
                // character.
                etPsd.setSelection(etPsd.getText().length());
            }
        });

        Observable<CharSequence> name = RxTextView.textChanges(etName);
        Observable<CharSequence> phone = RxTextView.textChanges(etPhone);
        Observable<CharSequence> psd = RxTextView.textChanges(etPsd);
        Observable<CharSequence> yzm = RxTextView.textChanges(etYzm);
        // All four streams emit their current text on subscription, so this runs once at init and
        // then on every edit. For example, name "ab" with an empty phone shows ivDelete, hides
        // ivDelete1 and yields false, because not all four fields have text.
        Observable.combineLatest(name, phone, psd, yzm, new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence nameText, CharSequence phoneText, CharSequence psdText, CharSequence yzmText) {
                if (nameText.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
                if (phoneText.length() > 0) {
                    ivDelete1.setVisibility(View.VISIBLE);
                } else {
                    ivDelete1.setVisibility(View.GONE);
                }

                return nameText.length() > 0 && phoneText.length() > 0 && psdText.length() > 0 && yzmText.length() > 0;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        });

    }


    private void startAnimator() {
        // Counts from 60 down to 0 over 60,000 ms linearly, about one step per second, and keeps
        // tvYzm unclickable until the value reaches 0.
        animator = ValueAnimator.ofInt(60, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(60 * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                // At 40 the label reads 重新发送(40s). At 0, reached at the natural end or when end()
                // is called, the button becomes clickable again.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // end() runs the listener one last time with 0 before unbind clears tvYzm. Removing the
        // listeners then stops further callbacks on a destroyed screen.
        if (animator != null) {
            animator.end();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        bind.unbind();
    }

    @OnClick({R.id.iv_delete1, R.id.iv_delete, R.id.tv_close, R.id.tv_yzm, R.id.tv_register, R.id.iv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_delete1:
                // Null checks cover a click delivered after onDestroy has unbound the views.
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.iv_delete:
                if (etName != null) {
                    etName.setText("");
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_yzm:
                sendSmS();
                break;
            case R.id.tv_register:
                register();
                break;
            case R.id.iv_skip:
                // Opens HomeActivity through the base class's toActivity, with no finish() call
                // here.
                toActivity(HomeActivity.class);
                break;
        }

    }

    private void register() {
        String phone = etPhone.getText().toString();
        // Checks run in a fixed order: phone through MobileUtil.CheckoutPhone, then code, name and
        // password. The first empty field shows its own hint as a toast and stops the method, so
        // an empty code together with an empty name reports only the code.
        if (MobileUtil.CheckoutPhone(this, phone)) {
            // Code, name and password are trimmed, so a field of only spaces counts as empty. The
            // phone is sent as typed.
            String yzm = etYzm.getText().toString().trim();
            if (TextUtils.isEmpty(yzm)) {
                // Relies on each checked field having a hint in the layout, since the hint text
                // becomes the toast.
                ToastUtil.showToast(etYzm.getHint().toString());
                return;
            }
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(etName.getHint().toString());
                return;
            }

            String psd = etPsd.getText().toString().trim();
            if (TextUtils.isEmpty(psd)) {
                ToastUtil.showToast(etPsd.getHint().toString());
                return;
            }
            showLoadView();

            BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
                @Override
                public void onErrorMessage(String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onSuccessMessage(Object msg) {
                    ToastUtil.showToast("注册成功！");
                    // On success the user is sent to LoginActivity via
                    // RxActivityTool.skipActivityAndFinishAll instead of being signed in here.
                    RxActivityTool.skipActivityAndFinishAll(getApplicationContext(), LoginActivity.class);
                }

                @Override
                public void onCompleted() {
                    hideLoadView();
                }
            };

            // The argument order is name, phone, password, code.
            Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi().register(name, phone, psd, yzm).map(new HttpRetrofit.HttpResultFunc<>());
            HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);

        }
    }


    private void sendSmS() {
        String phone = etPhone.getText().toString();
        if (MobileUtil.CheckoutPhone(this, phone)) {
            showLoadView();
            // The countdown starts before the request, so the code button is locked straight away.
            startAnimator();

            BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(RegisterActivity.this) {
                @Override
                public void onErrorMessage(String msg) {
                    // Shows a fixed failure text instead of the server message, unlike
                    // LoginSmsFragment. It also ends the countdown so the user can request a code
                    // again at once.
                    ToastUtil.showToast("发送失败，请重新发送");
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

            // Passes "0" as the second argument, where LoginSmsFragment passes "1".
            Observable<String> observable = HttpRetrofit.getInstance().getServiceApi().sendSmS(phone, "0").map(new HttpRetrofit.HttpResultFunc<String>());
            HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);


        }
    }
}
