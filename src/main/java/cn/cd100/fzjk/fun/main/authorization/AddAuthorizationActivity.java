/*
 * Form screen that grants a quota amount to a user identified by phone number and name. When
 * started with an AuthorizationResult.ListBean extra, it tops up that existing user instead, with
 * phone and name filled in and locked. init binds the views, attaches the text watchers and picks
 * the mode, and the watchers show each field's clear icon while it holds text. Confirming runs
 * setCompUserQuota, which validates the input and sends one request. On success it notifies other
 * screens through EventBus and RxBus, then closes.
 */
package cn.cd100.fzjk.fun.main.authorization;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthorizationResult;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.main.utils.NumUtils;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 增加授权
 */
public class AddAuthorizationActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    @BindView(R.id.ivDeTel)
    ImageView ivDeTel;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.ivDeName)
    ImageView ivDeName;
    @BindView(R.id.edtBlace)
    EditText edtBlace;
    @BindView(R.id.ivDeBlance)
    ImageView ivDeBlance;
    @BindView(R.id.txtCancel)
    TextView txtCancel;
    @BindView(R.id.txtConfirm)
    TextView txtConfirm;
    @BindView(R.id.title_text)
    TextView titleText;
    /**
     * 0 for adding a user and 1 for topping up; set once in init and read by the phone and name
     * watchers to keep their clear icons hidden while those fields are locked.
     */
    private int type = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_add_authorization;
    }

    @Override
    public void init() {
        // The light status bar flag only exists from API 23 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ButterKnife.bind(this);
        titleText.setText("添加授权");
        // Watchers are attached before the extra is read, so the setText calls below already run
        // them while type is still 0.
        event();
        AuthorizationResult.ListBean authorizationResult = (AuthorizationResult.ListBean) getIntent().getSerializableExtra("AuthorizationResult");
        if (authorizationResult != null) {
            edtName.setText(authorizationResult.getUserName());
            edtPhone.setText(authorizationResult.getUserNo());
            edtName.setEnabled(false);
            edtPhone.setEnabled(false);
            // These hide calls must come after the setText calls, which ran the watchers with type
            // 0 and made both clear icons visible.
            ivDeTel.setVisibility(View.GONE);
            ivDeName.setVisibility(View.GONE);
            type = 1;
            titleText.setText("充值");
            txtConfirm.setText("确认充值");
        }
    }

    private void event() {
        edtPhone.addTextChangedListener(phoneWatcher);
        edtName.addTextChangedListener(nameWatcher);
        edtBlace.addTextChangedListener(balanceWatcher);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ivDeTel.setVisibility(s.length() > 0 && type == 0 ? View.VISIBLE : View.GONE);
        }
    };
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ivDeName.setVisibility(s.length() > 0 && type == 0 ? View.VISIBLE : View.GONE);
        }
    };

    private TextWatcher balanceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The amount stays editable in both modes, so its icon ignores type.
            ivDeBlance.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @OnClick({R.id.ivDeTel, R.id.ivDeName, R.id.ivDeBlance, R.id.txtCancel, R.id.txtConfirm, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeTel:
                // Clearing a field makes its watcher hide the icon again, since the length drops
                // to 0.
                edtPhone.setText("");
                break;
            case R.id.ivDeName:
                edtName.setText("");

                break;
            case R.id.ivDeBlance:
                edtBlace.setText("");
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.txtConfirm:
                setCompUserQuota();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void setCompUserQuota() {
        String phone = edtPhone.getText().toString();
        String name = edtName.getText().toString();
        String blace = edtBlace.getText().toString();
        // Checks run in the order phone, name, amount, and the first failure stops the submit;
        // when CheckoutPhone returns false nothing more happens here.
        if (MobileUtil.CheckoutPhone(this, phone)) {
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(blace)) {
                ToastUtil.showToast("充值金额不能为空");
                return;
            }
            // Only a value equal to zero is refused: "0.00" parses to 0 and is refused, while
            // "0.001" passes. A lone "." does not parse and is refused as 0.
            if (NumUtils.parseAmount(blace) == 0) {
                ToastUtil.showToast("充值金额不能为0");
                return;
            }
            // The user goes to the server as a JSON array holding one object with userNo and
            // userName keys.
            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("userNo", phone);
            userInfo.put("userName", name);
            // The company number sent with the request is the login phone stored through
            // SharedPrefUtil.
            String comNo = SharedPrefUtil.getLoginPhone(this);
            List<Object> userInfos = new ArrayList<>();
            userInfos.add(userInfo);
            System.out.println("userInfos=" + GsonUtils.toJson(userInfos));
            showLoadView();
            BaseSubscriber<Object> subscriber = new BaseSubscriber<Object>(this) {
                @Override
                public void onErrorMessage(String errMeg) {
                    // An error whose text is exactly "500服务器异常" is not shown; any other message is
                    // toasted.
                    if (!"500服务器异常".equals(errMeg)) {
                        ToastUtil.showToast(errMeg);
                    }
                }

                @Override
                public void onSuccessMessage(Object object) {
                    // A null result counts as a failure and is reported through onErrorMessage,
                    // which toasts its text.
                    if (object != null) {
                        ToastUtil.showToast("授权成功");
                        // Other screens learn of the change from two buses: the Integer 66 on the
                        // default EventBus, and an RxBusBean with getBlance set to true on RxBus.
                        EventBus.getDefault().post(66);
                        edtPhone.setText("");
                        edtBlace.setText("");
                        edtName.setText("");
                        RxBusBean bean = new RxBusBean();
                        bean.setGetBlance(true);
                        RxBus.getInstance().post(bean);
                        finish();
                    } else {
                        onErrorMessage("未找到账号数据");
                    }
                }

                @Override
                public void onCompleted() {
                    // Hides the loading view shown before the request started.
                    hideLoadView();
                }
            };
            // The amount is sent as the raw typed text, not the parsed number, so "0.001" reaches
            // the server as "0.001".
            Observable<Object> observable = HttpRetrofit5.getInstance().getServiceApi()
                    .setCompUserQuota(comNo, GsonUtils.toJson(userInfos), blace)
                    .map(new HttpRetrofit5.HttpResultFunc<>());

            HttpRetrofit5.getInstance().toSubscriber(observable, subscriber);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
