/*
 * Login screen with two tabbed pages, SMS-code login first and password login second, shown in a
 * ViewPager whose tabs come from a MagicIndicator navigator. At start, a phone number saved by an
 * earlier login sends the user straight to the home screen, and the tabs are never built. Pressing
 * login asks the current page's fragment for its two input values through a callback. Those values
 * go with a type code to the login endpoint, and on success the returned account, attention map,
 * phone and a derived login type are stored before home opens. A second path registers a phone
 * number on the server and then signs into the JMessage IM client with that number.
 */
package cn.cd100.fzjk.fun;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import cn.cd100.fzjk.fun.bean.LoginRequestBean;
import cn.cd100.fzjk.fun.jpush.bean.UserEntry;
import cn.cd100.fzjk.fun.jpush.utils.SharePreferenceManager;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.mine.CheckUpdata;
import cn.cd100.fzjk.fun.widget.WrapContentHeightViewPager;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import rx.Observable;
import rx.Subscription;

public class LoginActivity extends BaseActivity {

    Subscription mSubscription;
    @BindView(R.id.iv_skip)
    TextView ivSkip;
    @BindView(R.id.layLogin)
    LinearLayout layLogin;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_registered)
    TextView tvRegistered;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewPager)
    WrapContentHeightViewPager viewPager;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    private CheckUpdata checkUpdata;


    private LoginPasswordFragment loginPasswordFragment;
    private LoginSmsFragment loginSmsFragment;

    public int getContentView() {
        return R.layout.activity_login;
    }

    Unbinder bind;

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, layLogin);
        // startApp decides whether the pager is built at all, because initView is reached only
        // when no phone is stored.
        startApp();
    }

    /**
     * 启动app已有账号就登录
     */
    private void startApp() {
        String phone = SharedPrefUtil.getLoginPhone(this);
        // The stored phone is written by login's success handler, so its presence is treated as an
        // existing session; an empty or missing value shows the login tabs instead.
        if (!TextUtils.isEmpty(phone)) {
            toActivity(HomeActivity.class);
            finish();
        } else {
            initView();
        }
    }

    public void initView() {
        loginPasswordFragment = new LoginPasswordFragment();
        loginSmsFragment = new LoginSmsFragment();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Page order must match mTitleDataList and loginType: position 0 is the SMS
                // fragment (type "1"), and any other position is the password fragment (type "2").
                return position == 0 ? loginSmsFragment : loginPasswordFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            //重建后ViewPager用的是恢复的Fragment，字段要指向它们
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    loginSmsFragment = (LoginSmsFragment) fragment;
                } else {
                    loginPasswordFragment = (LoginPasswordFragment) fragment;
                }
                return fragment;
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            // The title order fixes the tab index: index 0 is code login and index 1 is password
            // login, matching getItem.
            String[] mTitleDataList = {"验证码登录", "口令登录"};
            int selectColor = -1;
            int normalColor = -1;
            int lineColor = -1;

            @Override
            public int getCount() {
                return mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // The title colors come from the textColorLabel2 and c2 resources, fetched
                // whenever selectColor still holds a negative value; the three color fields start
                // at -1.
                if (selectColor < 0) {
                    normalColor = getResources().getColor(R.color.textColorLabel2);
                    selectColor = getResources().getColor(R.color.c2);
                }
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectColor);
                colorTransitionPagerTitleView.setText(mTitleDataList[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that index, and the indicator follows
                        // through the ViewPagerHelper.bind call below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                if (lineColor < 0) {
                    lineColor = getResources().getColor(R.color.c2);
                }
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(lineColor);
                indicator.setLineWidth(2);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling and page changes to the indicator, so title colors and the
        // underline track swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @OnClick({R.id.iv_skip, R.id.tv_forget, R.id.tv_registered, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // This screen is not finished here, unlike after a successful login.
            case R.id.iv_skip:
                toActivity(HomeActivity.class);
                break;

            case R.id.tv_forget:
                toActivity(ForgetPwdActivity.class);
                break;
            case R.id.tv_registered:
                toActivity(RegisterActivity.class);
                break;
            case R.id.tv_login:
                loginType();
                break;
        }
    }

    private String type;

    /**
     * The current page chooses both the fragment to read and the type code. The fragment returns
     * the account and second value through LoginPasswordFragment.CallBack, which then calls login.
     * type is a field read inside the callback, so login receives the value it holds when the
     * callback runs.
     */
    private void loginType() {
        int currentItem = viewPager.getCurrentItem();
        if (0 == currentItem) {
            type = String.valueOf(1);
            loginSmsFragment.getEditText(new LoginPasswordFragment.CallBack() {
                @Override
                public void getResult(String acc, String psw) {
                    login(acc, psw, type);
                }
            });
        } else {
            type = String.valueOf(2);
            loginPasswordFragment.getEditText(new LoginPasswordFragment.CallBack() {
                @Override
                public void getResult(String acc, String psw) {
                    login(acc, psw, type);
                }
            });
        }
    }


    /**
     * MobileUtil.CheckoutPhone must accept the phone first. The second value must then be
     * non-empty, and its prompt depends on type: "1" asks for the verification code, anything else
     * for the password.
     */
    protected void login(String phone, String psw, String type) {
        if (MobileUtil.CheckoutPhone(this, phone)) {
            if (TextUtils.isEmpty(psw)) {
                if (type.equals("1")) {
                    ToastUtil.showToast("请输入验证码");
                } else {
                    ToastUtil.showToast("请输入密码");
                }
            } else {
                showLoadView();
                BaseSubscriber<LoginRequestBean> baseSubscriber = new BaseSubscriber<LoginRequestBean>(this) {
                    @Override
                    public void onErrorMessage(String errorMessage) {
                        ToastUtil.showLongToast(errorMessage);
                    }

                    @Override
                    public void onSuccessMessage(LoginRequestBean data) {
                        // A non-null body saves the account data and routes home. A null body is
                        // sent down the error path through onErrorMessage with a not-found
                        // message.
                        if (data != null) {
                            SharedPrefUtil.saveLoginInfo(getApplicationContext(), data.getObj());
                            SharedPrefUtil.saveAttentionInfo(getApplicationContext(), data.getObjectMap());
                            //保存登陆的手机号
                            SharedPrefUtil.saveLoginPhone(LoginActivity.this, data.getObj().getMobile());

                            // Setting 1 first makes an empty but non-null map also end up as 1.
                            // After that, a null map stores 1, a map with one entry stores 2, and
                            // a map with more entries stores 3; for example, three entries store
                            // 3.
                            SharedPrefUtil.saveLoginType(LoginActivity.this, 1);
                            if (data.getObjectMap() == null) {
                                SharedPrefUtil.saveLoginType(LoginActivity.this, 1);
                            } else if (data.getObjectMap().size() == 1) {
                                SharedPrefUtil.saveLoginType(LoginActivity.this, 2);
                            } else if (data.getObjectMap().size() > 1) {
                                SharedPrefUtil.saveLoginType(LoginActivity.this, 3);
                            }
                            toActivity(HomeActivity.class);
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
                // Each login passes the fixed "FZJK" as the last endpoint argument, and the result
                // is mapped through HttpResultFunc before onSuccessMessage.
                Observable<LoginRequestBean> observable = HttpRetrofit.getInstance().getServiceApi()
                        .newlogin(phone, psw, type, "FZJK")
                        .map(new HttpRetrofit.HttpResultFunc<LoginRequestBean>());
                HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
            }
        }
    }

    /**
     * 注册账号后登录极光IM，IM密码默认为手机号
     */
    private void userRegisterNew(String phone) {
        // Loading covers both the server call and the IM login that follows, which is why
        // hideLoadView is also called inside gotResult.
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                ToastUtil.showLongToast(errorMessage);
            }

            @Override
            public void onSuccessMessage(Object data) {
                if (data != null) {
                    // The JMessage login uses the phone number as both user name and password, and
                    // its callback arrives later, after the server request's own handlers.
                    JMessageClient.login(phone, phone, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            hideLoadView();
                            // On code 0 this opens home and caches the password. It caches the
                            // avatar file path, or null when there is no avatar, so an earlier
                            // user's path is not left behind.
                            if (responseCode == 0) {
                                toActivity(HomeActivity.class);
                                finish();
                                SharePreferenceManager.setCachedPsw(phone);
                                UserInfo myInfo = JMessageClient.getMyInfo();
                                File avatarFile = myInfo.getAvatarFile();
                                if (avatarFile != null) {
                                    SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                                } else {
                                    SharePreferenceManager.setCachedAvatarPath(null);
                                }
                                String userName = myInfo.getUserName();
                                String appKey = myInfo.getAppKey();

                                // A local UserEntry for this user name and app key is saved only
                                // when none exists yet, so repeated logins do not add duplicates.
                                UserEntry userEntry = UserEntry.getUser(userName, appKey);
                                if (userEntry == null) {
                                    UserEntry user = new UserEntry(userName, appKey);
                                    user.save();
                                }
                            } else {
                                // Any non-zero code shows a failure toast but still opens home and
                                // closes this screen.
                                ToastUtil.showToast("注册失败");
                                toActivity(HomeActivity.class);
                                finish();
                            }
                        }
                    });
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi()
                .userRegisterNew(phone, "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }
}
