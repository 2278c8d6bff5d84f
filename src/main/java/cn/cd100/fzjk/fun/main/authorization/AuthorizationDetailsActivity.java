/*
 * Shows one authorized user's details. Name and phone come from the AuthorizationResult.ListBean
 * extra, while the balance quota, total quota and bind date come from a getUserQuotaInfo request
 * sent by init. The recharge button passes the same bean under the same key to
 * EditAuthorizationActivity and closes this screen; the other two buttons only close it.
 */
package cn.cd100.fzjk.fun.main.authorization;

import android.content.Intent;
import android.os.Build;
import android.view.View;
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
import cn.cd100.fzjk.fun.main.bean.UserQuotaInfo;
import cn.cd100.fzjk.fun.main.utils.NumUtils;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.ToastUtil;

import rx.Observable;

/**
 * 授权用户详情
 */
public class AuthorizationDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.imgsysUrl)
    EaseImageView imgsysUrl;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtPhone)
    TextView txtPhone;
    @BindView(R.id.txtCompanyBlance)
    TextView txtCompanyBlance;
    @BindView(R.id.txtTotalCompany)
    TextView txtTotalCompany;
    @BindView(R.id.txtDate)
    TextView txtDate;
    @BindView(R.id.txtReturn)
    TextView txtReturn;
    @BindView(R.id.txtRecharge)
    TextView txtRecharge;
    @BindView(R.id.title_text)
    TextView titleText;

    /**
     * Taken from bean in init and used as the key for the quota request.
     */
    private String userNo;
    private AuthorizationResult.ListBean bean;

    @Override
    public int getContentView() {
        return R.layout.activity_authorization_details;
    }

    @Override
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ButterKnife.bind(this);
        titleText.setText("授权用户详情");
        // The extra is required: init calls getUserNo on it without a null check.
        bean = (AuthorizationResult.ListBean) getIntent().getSerializableExtra("AuthorizationResult");
        userNo = bean.getUserNo();
        txtName.setText(bean.getUserName());
        txtPhone.setText(userNo);
        // Must run after userNo is set, because the request is built from it.
        getUserQuotaInfo();
    }

    @OnClick({R.id.txtReturn, R.id.txtRecharge, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtReturn:
                finish();
                break;
            case R.id.txtRecharge:
                Intent intent = new Intent(this, EditAuthorizationActivity.class);
                intent.putExtra("AuthorizationResult", bean);
                startActivity(intent);
                // Finishing here means going back from the edit screen skips this one.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getUserQuotaInfo() {
        showLoadView();
        BaseSubscriber<UserQuotaInfo> subscriber = new BaseSubscriber<UserQuotaInfo>(this) {
            @Override
            public void onErrorMessage(String errMeg) {
                ToastUtil.showToast(errMeg);
            }

            @Override
            public void onSuccessMessage(UserQuotaInfo object) {
                if (object != null) {
                    // Both quotas are turned into strings by appending "" and then formatted with
                    // NumUtils.bigDecimalMoney.
                    txtCompanyBlance.setText(NumUtils.bigDecimalMoney(object.getBalanceQuota() + ""));
                    txtTotalCompany.setText(NumUtils.bigDecimalMoney(object.getTotalQuota() + ""));
                    // The bind date is shown exactly as the server returns it, without formatting.
                    txtDate.setText(object.getBindDt());
                } else {
                    // A null result is shown as a toast through onErrorMessage.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                // Hides the loading view that getUserQuotaInfo showed before sending the request.
                hideLoadView();
            }
        };
        Observable<UserQuotaInfo> observable = HttpRetrofit5.getInstance().getServiceApi()
                .getUserQuotaInfo(userNo)
                .map(new HttpRetrofit5.HttpResultFunc<UserQuotaInfo>());

        HttpRetrofit5.getInstance().toSubscriber(observable, subscriber);
    }
}
