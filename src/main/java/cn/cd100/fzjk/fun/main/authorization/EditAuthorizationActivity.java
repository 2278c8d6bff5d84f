/*
 * Edits one authorized user's name, phone and quota for the logged-in company. init prefills the
 * form from the ListBean passed in the intent extra "AuthorizationResult", and three watchers show
 * each field's clear icon only while it has text. Confirm validates the fields and sends
 * editCompUserQuota with the original number as oldMobile, or an empty string when the number is
 * unchanged. On success it broadcasts a refresh on EventBus and RxBus, clears the form and
 * finishes.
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
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.main.utils.NumUtils;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class EditAuthorizationActivity extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.ivDeName)
    ImageView ivDeName;
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    @BindView(R.id.ivDeTel)
    ImageView ivDeTel;
    @BindView(R.id.edtBlace)
    EditText edtBlace;
    @BindView(R.id.ivDeBlance)
    ImageView ivDeBlance;
    @BindView(R.id.txtCancel)
    TextView txtCancel;
    @BindView(R.id.txtConfirm)
    TextView txtConfirm;
    private AuthorizationResult.ListBean bean;
    /**
     * Number sent as oldMobile. setCompUserQuota resets it from bean and blanks it when the phone
     * field still matches.
     */
    private String oldMobile;
    /**
     * Read by the phone and name watchers, whose clear icons show only while it is 0.
     */
    private int type = 0;


    @Override
    public int getContentView() {
        // Uses the add-authorization layout. init swaps the title and the confirm text for
        // editing.
        return R.layout.activity_add_authorization;
    }

    @Override
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏图标（字体）颜色模式
        }
        ButterKnife.bind(this);
        titleText.setText("编辑");
        // Watchers attach before the prefill, so setting the texts below already runs them.
        event();
        bean = (AuthorizationResult.ListBean) getIntent().getSerializableExtra("AuthorizationResult");
        if (null != bean) {
            oldMobile = bean.getUserNo();
            edtName.setText(bean.getUserName());
            edtPhone.setText(bean.getUserNo());
            edtBlace.setText(bean.getBalance() + "");
            ivDeTel.setVisibility(View.VISIBLE);
            ivDeName.setVisibility(View.VISIBLE);
            ivDeBlance.setVisibility(View.VISIBLE);
            txtConfirm.setText("确认修改");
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
            // Visible only when the field has text and type is 0.
            ivDeTel.setVisibility(s.length() > 0&&type==0 ? View.VISIBLE : View.GONE);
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
            ivDeName.setVisibility(s.length() > 0&&type==0 ? View.VISIBLE : View.GONE);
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
            // Unlike the other two watchers, this one ignores type.
            ivDeBlance.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Each clear icon empties its field, and that field's watcher then hides the icon.
     */
    @OnClick({R.id.iv_back, R.id.ivDeName, R.id.ivDeTel, R.id.txtCancel, R.id.txtConfirm, R.id.ivDeBlance})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivDeName:
                edtName.setText("");
                break;
            case R.id.ivDeTel:
                edtPhone.setText("");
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
        }
    }


    /**
     * Validation runs in order: phone through MobileUtil.CheckoutPhone, then name, then amount.
     * The first failure stops the request.
     */
    private void setCompUserQuota() {
        String userNo = edtPhone.getText().toString();
        String userName = edtName.getText().toString();
        String quota = edtBlace.getText().toString();
        if (!MobileUtil.CheckoutPhone(this, userNo)) {
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(quota)) {
            ToastUtil.showToast("充值金额不能为空");
            return;
        }
        // Any value parsing to zero, such as "0" or "0.00", is rejected, and so is a lone "."
        // that does not parse.
        if (NumUtils.parseAmount(quota) == 0) {
            ToastUtil.showToast("充值金额不能为0");
            return;
        }
        // oldMobile is recomputed from bean on every attempt, so a retry compares against the
        // original number: an unchanged number sends "", a new number sends the original one.
        oldMobile = bean.getUserNo();
        if (oldMobile.equals(userNo)) {
            oldMobile = "";
        }
        String companyNo = SharedPrefUtil.getLoginPhone(this);
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {

            @Override
            public void onErrorMessage(String fzjkResponse) {
                // One specific server error text is not toasted; every other message is.
                if (!"500服务器异常".equals(fzjkResponse)) {
                    ToastUtil.showToast(fzjkResponse);
                }
            }

            @Override
            public void onSuccessMessage(Object data) {
                if (data != null) {
                    ToastUtil.showToast("编辑成功");
                    // Same integer event and RxBusBean as the bulk recharge screen, for
                    // subscribers outside this screen.
                    EventBus.getDefault().post(66);
                    edtPhone.setText("");
                    edtBlace.setText("");
                    edtName.setText("");
                    RxBusBean rxBusBean = new RxBusBean();
                    rxBusBean.setGetBlance(true);
                    RxBus.getInstance().post(rxBusBean);
                    finish();
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };

        // The quota text goes as typed, alongside the current number and name.
        Observable<Object> observable = HttpRetrofit5.getInstance().getServiceApi()
                .editCompUserQuota(companyNo, userNo, userName, oldMobile, quota)
                .map(new HttpRetrofit5.HttpResultFunc<Object>());

        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
