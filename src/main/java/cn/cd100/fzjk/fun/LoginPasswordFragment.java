/*
 * Account-and-password login form: it prefills the phone field with the stored login phone, lets a
 * checkbox switch the password between masked and plain text, and shows the phone clear icon only
 * while the phone field has text. It sends nothing itself. A caller reads the current phone and
 * password through getEditText and the CallBack interface. Views are bound in init and unbound in
 * onDestroyView, so everything else depends on running between those two calls.
 */
package cn.cd100.fzjk.fun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 账号密码登录
 */
public class LoginPasswordFragment extends BaseFragment {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_psd)
    EditText etPsd;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    /**
     * Holds the ButterKnife binding made in init. Unbinding it in onDestroyView clears the bound
     * view fields, which is why the clear handler tests etPhone for null.
     */
    Unbinder unbinder;
    public static      Activity istants;

    @Override
    public int getContentView() {
        return R.layout.frg_login_password;
    }

    @SuppressLint("CheckResult")
    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(LoginPasswordFragment.this, contentView);
        String loginPhone = SharedPrefUtil.getLoginPhone(getContext());
        // An empty or missing stored phone leaves the field as laid out. Otherwise the cursor goes
        // after the last digit, e.g. a stored 11-digit number gives selection 11.
        if (!TextUtils.isEmpty(loginPhone)) {
            etPhone.setText(loginPhone);
            etPhone.setSelection(loginPhone.length());
        }

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password in plain text, and unchecked masks it again.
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

        Observable<CharSequence> phone = RxTextView.textChanges(etPhone);
        Observable<CharSequence> psd = RxTextView.textChanges(etPsd);
        // textChanges emits each field's current text on subscription, so this runs once at init
        // and then on every edit of either field. For example, phone "138" with an empty password
        // makes the clear icon visible and yields false.
        Observable.combineLatest(phone, psd, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phoneText, CharSequence psdText) {
                if (phoneText.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
                return phoneText.length() > 0 && psdText.length() > 0;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        });
    }

    @OnClick({R.id.iv_delete})
    protected void editClear() {
        // Guards against a click that arrives after the views have been unbound.
        if (etPhone != null) {
            etPhone.setText("");
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Reads both fields synchronously and passes them to the callback untrimmed. It must be called
     * while the view is bound, or etPhone is null.
     */
    public void getEditText(CallBack callBack){
        String phone = etPhone.getText().toString();
        String psd = etPsd.getText().toString();
        callBack.getResult(phone,psd);
    }


    public interface CallBack {
        void getResult(String phone,String psd);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so any phone the user typed is replaced by the stored login phone
        // whenever one is stored.
        String loginPhone = SharedPrefUtil.getLoginPhone(getContext());
        if (!TextUtils.isEmpty(loginPhone)) {
            etPhone.setText(loginPhone);
            etPhone.setSelection(loginPhone.length());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
