/*
 * Shows the logged-in user's profile, balance, quota, commission and bank-card state, and routes
 * the taps on the page's menu entries. loadData checks the stored login phone and either hands off
 * to LoginActivity or runs initView, which starts the profile, quota and bank-info requests and
 * installs a pull-to-refresh. onResume reloads the commission and bank info. Each request method
 * re-reads the phone into the shared phone field and does nothing when it is empty. getPntUserInfo
 * stores userInfoResult for the bank-card tap, and bus events re-run the profile or quota request
 * until onDestroyView.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpResultFunc;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.main.MyOrder_Act;
import cn.cd100.fzjk.fun.main.MyWalte_Act;
import cn.cd100.fzjk.fun.main.authorization.MyAuthorizationActivity;
import cn.cd100.fzjk.fun.main.bank.BankCarInfoActivity;
import cn.cd100.fzjk.fun.main.bank.BindBankCardActivity;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.fun.main.bean.UserCommiResult;
import cn.cd100.fzjk.fun.main.bean.UserQuotaInfo;
import cn.cd100.fzjk.fun.main.utils.NumUtils;
import cn.cd100.fzjk.fun.mine.PersonalActivity;
import cn.cd100.fzjk.fun.mine.SettingActivity;
import cn.cd100.fzjk.fun.mine.bean.PntUserBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.widget.CommonDialog;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.cd100.fzjk.utils.UserUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtools.RxActivityTool;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MyFraNew extends BaseFragment {

    @BindView(R.id.iv_right)
    ImageView ivRight;
    /**
     * Binding made in init; this is the handle onDestroyView unbinds.
     */
    Unbinder unbinder;
    @BindView(R.id.lay_empty)
    LinearLayout layEmpty;
    @BindView(R.id.eiv_head)
    EaseImageView eivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_char)
    TextView tvChar;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.lay_qr_code)
    LinearLayout layQrCode;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.title_text)
    TextView titleText;
    Unbinder unbinder1;
    @BindView(R.id.sm)
    SmartRefreshLayout sm;
    @BindView(R.id.tvBlance)
    TextView tvBlance;
    @BindView(R.id.tvTotalRechage)
    TextView tvTotalRechage;
    @BindView(R.id.tvBankBinder)
    TextView tvBankBinder;
    @BindView(R.id.tvMyWaltBlance)
    TextView tvMyWaltBlance;
    /**
     * Shared by all request methods, each of which overwrites it from SharedPrefUtil before use.
     */
    private String phone;
    private Subscription mSubscription;
    /**
     * Captured in init and used for preferences, the exit dialog and its window size, so those
     * paths expect init to have run.
     */
    private Activity act;

    @Override
    public int getContentView() {
        return R.layout.my_newfra;
    }

    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        act = getActivity();
    }

    @Override
    protected void loadData() {
        phone = SharedPrefUtil.getLoginPhone(getActivity());
        if (!TextUtils.isEmpty(phone)) {
            // Both branches act only while the views are bound; with layEmpty null, nothing is
            // loaded and no login hand-off happens.
            if (layEmpty != null) {
                layEmpty.setVisibility(View.VISIBLE);
                initView();
            }
        } else {
            if (layEmpty != null) {
                layEmpty.setVisibility(View.GONE);
                // With no stored phone, the profile area is hidden and control passes to
                // LoginActivity through RxActivityTool.
                RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
            }
        }
    }

    public void initView() {
        initBus();
        if (phone.isEmpty()) {
            ToastUtil.showToast("数据丢失！");
        } else {
            titleText.setText("我的名片");
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.set_icon);
            // Only pull-down refresh is enabled; load-more is switched off.
            sm.setEnableLoadmore(false);
            // The initial load fetches the profile, quota and bank info. Commission is not fetched
            // here; the refresh listener and onResume request it.
            queryData();
            getUserQuotaInfo();
            getPntUserInfo();
            // A pull reloads the profile, quota and commission, but not the bank info from
            // getPntUserInfo.
            sm.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    queryData();
                    getUserQuotaInfo();
                    getUserCommi();
                }
            });
        }
    }

    /**
     * 初始化通讯
     */
    private void initBus() {
        // An earlier subscription is ended first, and this one is ended in onDestroyView.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = RxBus.getInstance().toObserverable(RxBusBean.class)
                .subscribe(new Action1<RxBusBean>() {
                    @Override
                    public void call(RxBusBean rxBusBean) {
                        //判断返回的是谁
                        if (rxBusBean != null) {
                            // The flags are checked independently, so an event with both isEdit
                            // and isGetBlance set reloads both the profile and the quota.
                            if (rxBusBean.isEdit) {
                                //如果编辑成功则刷新数据
                                queryData();
                            }
                            if (rxBusBean.isGetBlance) {
                                getUserQuotaInfo();
                            }
                        }
                    }
                });
    }

    public void queryData() {

        // Re-read here so that once logout has cleared the phone, a bus event or a pull no longer
        // sends a request.
        phone = SharedPrefUtil.getLoginPhone(act);
        if (!TextUtils.isEmpty(phone)) {
            showLoadView();

            final BaseSubscriber<UserBasicBean> baseSubscriber = new BaseSubscriber<UserBasicBean>(MyFraNew.this) {
                @Override
                public void onErrorMessage(String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccessMessage(final UserBasicBean data) {
                    if (null != data) {
                        PntUserBean pntUserBean = data.getPntUser();
                        //获取头像
                        if (!pntUserBean.getPic().isEmpty()) {

                            GlideUtils.load(getContext(), pntUserBean.getPic(), eivHead);
                        } else {
                            GlideUtils.load(getContext(), R.drawable.log120, eivHead);
                        }
                        //名字
                        if (!TextUtils.isEmpty(pntUserBean.getUserName())) {
                            tvName.setText(pntUserBean.getUserName());
                        }
                        //用户号
                        tvNum.setText("会员号：" + pntUserBean.getUserNo());
                        //描述
                        if (!TextUtils.isEmpty(pntUserBean.getRemark())) {
                            tvDescription.setText(pntUserBean.getRemark());
                        }
                        //城市
                        if (!TextUtils.isEmpty(pntUserBean.getCity())) {
                            tvArea.setText(pntUserBean.getCity());
                        }

                        // Only "0" shows 女; any other string, such as "1" or "", shows 男. getSex()
                        // must not be null.
                        if (pntUserBean.getSex().equals("0")) {
                            tvSex.setText("女");
                        } else {
                            tvSex.setText("男");
                        }

                        if (!pntUserBean.getConstellation().isEmpty()) {
                            tvAge.setText(pntUserBean.getConstellation());
                        }
                    } else {
                        // A null payload goes through the same toast as a request error.
                        onErrorMessage("未找到账号数据");
                    }
                }

                @Override
                public void onCompleted() {
                    hideLoadView();
                    // Of the three requests run by a pull, only this one passes sm to hideLoadView
                    // on completion; the quota and commission subscribers have empty onCompleted
                    // methods.
                    hideLoadView(sm);
                }
            };

            Observable<UserBasicBean> observable = HttpRetrofit.getInstance()
                    .getServiceApi().newGetUserBasicInfo(phone, "FZJK").map(new HttpResultFunc<UserBasicBean>());
            HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            // Ends the bus subscription so later events do not call queryData or getUserQuotaInfo
            // on unbound views.
            mSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    @OnClick({R.id.iv_right, R.id.layMyBank, R.id.layWaltet, R.id.tvMyOrder, R.id.tvMyEmpower,
            R.id.tvMyProfile, R.id.tvExit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                toActivity(SettingActivity.class);
                break;
            case R.id.layMyBank://银行卡
                // 用户信息尚未加载完成
                if (userInfoResult == null) {
                    break;
                }
                // Flag 0 opens the bind screen, and any other value opens the card-info screen,
                // both with extra type 1. getPntUserInfo shows the bound label only for flag 1, so
                // a flag of 2 opens card info without that label.
                if (userInfoResult.getTlWithdrawAuthFlag() == 0) {
                    startActivity(new Intent(getActivity(), BindBankCardActivity.class)
                            .putExtra("type", 1));
                } else {
                    startActivity(new Intent(getActivity(), BankCarInfoActivity.class)
                            .putExtra("type", 1));
                }
                break;
            case R.id.layWaltet://我的钱包
                toActivity(MyWalte_Act.class);
                break;
            case R.id.tvMyOrder://我的订单
                toActivity(MyOrder_Act.class);
                break;
            case R.id.tvMyEmpower://我的授权
                toActivity(MyAuthorizationActivity.class);
                break;
            case R.id.tvMyProfile://个人资料
                toActivity(PersonalActivity.class);
                break;
            case R.id.tvExit://退出
                // Logout goes through a confirmation dialog rather than acting on the tap.
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {//退出登录提示:
        final CommonDialog dialog = new CommonDialog(act, R.style.agreementadilog);
        dialog.setMessage("确定要退出登录？");
        dialog.setTitle("提示");
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                // The stored phone is cleared before the hand-off, so loadData and the request
                // methods find no phone afterwards. The IM logout runs last, after the login
                // screen has been requested.
                SharedPrefUtil.removeLoginInfo(act);
                SharedPrefUtil.removeLoginType(act);
                SharedPrefUtil.removeAttentionInfo(act);
                SharedPrefUtil.removeLoginPhone(act);
                JPushInterface.deleteAlias(act, 0);
                RxActivityTool.skipActivityAndFinishAll(act, LoginActivity.class);
                //IM退出
                JMessageClient.logout();

            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is set after show() to 80% of the display width, truncated to int, so a
        // 1001-pixel-wide display gives an 800-pixel dialog.
        WindowManager manager = act.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        dialog.getWindow().setAttributes(lp);

    }

    private void getUserQuotaInfo() {
        phone = SharedPrefUtil.getLoginPhone(act);
        if (!TextUtils.isEmpty(phone)) {

            final BaseSubscriber<UserQuotaInfo> baseSubscriber = new BaseSubscriber<UserQuotaInfo>(MyFraNew.this) {
                @Override
                public void onErrorMessage(String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccessMessage(final UserQuotaInfo data) {
                    if (null != data) {
                        // Printed to standard output on each successful quota response.
                        System.out.println("余额刷新了");
                        // Balance and quota are turned into strings by concatenation with "" and
                        // then formatted by NumUtils.bigDecimalMoney.
                        tvBlance.setText(NumUtils.bigDecimalMoney("" + data.getBalance()));
                        tvTotalRechage.setText(NumUtils.bigDecimalMoney("" + data.getBalanceQuota()));
                    } else {
                        onErrorMessage("未找到账号数据");
                    }

                }

                // Left empty because this request shows no loading view of its own.
                @Override
                public void onCompleted() {
                }
            };

            // Quota, bank info and commission go through HttpRetrofit5, while the profile request
            // in queryData uses HttpRetrofit; each maps its response with the matching
            // HttpResultFunc.
            Observable<UserQuotaInfo> observable = HttpRetrofit5.getInstance()
                    .getServiceApi().getUserQuotaInfo(phone, "FZJK").map(new HttpRetrofit5.HttpResultFunc<UserQuotaInfo>());
            HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
        }
    }

    /**
     * Last successful user and bank info; null until getPntUserInfo succeeds, and read by the
     * bank-card tap.
     */
    private UserInfoResult userInfoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the same fields again onto the root view from the base onCreateView, keeping the
        // handle in unbinder2.
        unbinder2 = ButterKnife.bind(this, rootView);
        return rootView;
    }

    Unbinder unbinder2;


    private void getPntUserInfo() {
        phone = SharedPrefUtil.getLoginPhone(act);
        if (!TextUtils.isEmpty(phone)) {
            // Unlike the other requests, this one hides the loading view in both onSuccessMessage
            // and onErrorMessage rather than in onCompleted.
            showLoadView();
            final BaseSubscriber<UserInfoResult> baseSubscriber = new BaseSubscriber<UserInfoResult>(MyFraNew.this) {
                @Override
                public void onErrorMessage(String message) {
                    hideLoadView();
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccessMessage(final UserInfoResult data) {
                    hideLoadView();
                    if (null != data) {
                        userInfoResult = data;
                        // Only flag 1 sets the bound label; other values leave the existing text
                        // in place.
                        if (userInfoResult.getTlWithdrawAuthFlag() == 1) {
                            tvBankBinder.setText("已绑定");
                        }
                        // The result is also handed to UserUtil.putUser with the activity context.
                        UserUtil.putUser(act, userInfoResult);
                    }
                }
            };
            HttpRetrofit5.getInstance().toSubscriber(HttpRetrofit5.getInstance().getServiceApi()
                    .getPntUserInfo(phone).map(new HttpRetrofit5.HttpResultFunc<UserInfoResult>()), baseSubscriber);
        }
    }

    public void getUserCommi() {
        phone = SharedPrefUtil.getLoginPhone(act);
        if (!TextUtils.isEmpty(phone)) {

            final BaseSubscriber<UserCommiResult> baseSubscriber = new BaseSubscriber<UserCommiResult>(MyFraNew.this) {
                @Override
                public void onErrorMessage(String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccessMessage(final UserCommiResult data) {
                    if (null != data) {
                        // Commission is shown as its plain string form, without the NumUtils money
                        // formatting used for the balance.
                        tvMyWaltBlance.setText(data.getTotalCommi()+"");
                    } else {
                        onErrorMessage("未找到账号数据");
                    }
                }

                @Override
                public void onCompleted() {

                }
            };

            Observable<UserCommiResult> observable = HttpRetrofit5.getInstance()
                    .getServiceApi().getUserCommi(SharedPrefUtil.getLoginPhone(act), "FZJK")
                    .map(new HttpRetrofit5.HttpResultFunc<UserCommiResult>());
            HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes the commission and
        // the bound-card label; act must already have been set by init.
        getUserCommi();
        getPntUserInfo();
    }


}
