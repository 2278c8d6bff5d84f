/*
 * Shows the logged-in user's card. loadData reads the stored login phone and either hands off to
 * LoginActivity or runs initView, which sets up the title bar and a three-column grid and then
 * calls queryData. queryData fetches the user's basic info for that phone with the fixed code
 * "FZJK" and fills the head image and text fields from the PntUserBean. It also gives the
 * response's ObjectMap list to a new MyFraAdapter, whose item taps open H5MainActivity. A bus
 * subscription re-runs queryData on edit events until onDestroyView ends it and unbinds the views.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.utils.ClickUtils;
import cn.cd100.fzjk.fun.mine.SettingActivity;
import cn.cd100.fzjk.fun.mine.adapter.MyFraAdapter;
import cn.cd100.fzjk.fun.mine.bean.PntUserBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.mine.view.RecyclerViewItemDecoration;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.vondear.rxtools.RxActivityTool;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MyFra extends BaseFragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    /**
     * Set in init and released in onDestroyView. After unbind, ButterKnife sets the bound view
     * fields back to null, so the layEmpty checks in loadData then skip both branches.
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
    @BindView(R.id.tv_merchant)
    TextView tvMerchant;
    @BindView(R.id.rec_merchant)
    RecyclerView recMerchant;
    @BindView(R.id.lay_qr_code)
    LinearLayout layQrCode;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    private MyFraAdapter myFraAdapter;
    private String phone;
    private Subscription mSubscription;
    /**
     * Empty list handed to each new adapter; the rows actually shown come from setData with the
     * response's ObjectMap list.
     */
    private ArrayList<ObjectMap> attentionInfo = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.my_fra;
    }

    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
    }

    @Override
    protected void loadData() {
        // Re-read on every loadData call, so a login phone removed elsewhere sends the next call
        // to the login branch.
        phone = SharedPrefUtil.getLoginPhone(getActivity());
        if (!TextUtils.isEmpty(phone)) {
            // Both branches act only while the view is bound; with layEmpty null, neither initView
            // nor the login hand-off happens.
            if (layEmpty != null) {
                layEmpty.setVisibility(View.VISIBLE);
                initView();
            }
        } else {
            if (layEmpty != null) {
                layEmpty.setVisibility(View.GONE);
                RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
            }
        }
    }

    /**
     * phone must not be null here. loadData() calls this only with a non-empty phone, so the toast
     * branch is reached only from other callers. The bus subscription is made before that check,
     * on every call, in place of the previous one.
     */
    public void initView() {
        initBus();
        if (phone.isEmpty()) {
            ToastUtil.showToast("数据丢失！");
        } else {
            titleText.setText("我的名片");
            ivBack.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.set_icon);
            // Three columns laid out vertically, so merchant entries fill rows of three: seven
            // entries give rows of 3, 3 and 1.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            manager.setOrientation(RecyclerView.VERTICAL);
            recMerchant.setLayoutManager(manager);
            RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration(2);
            recMerchant.addItemDecoration(decoration);
            queryData();
        }


    }

    /**
     * 初始化通讯
     */
    private void initBus() {
        // Edit events (isEdit) re-run queryData(), and all other events are ignored. An earlier
        // subscription is ended first, and this one is ended in onDestroyView.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = RxBus.getInstance().toObserverable(RxBusBean.class)
                .subscribe(new Action1<RxBusBean>() {
                    @Override
                    public void call(RxBusBean rxBusBean) {
                        //判断返回的是谁
                        if (rxBusBean != null) {
                            if (rxBusBean.isEdit) {
                                //如果编辑成功则刷新数据
                                queryData();
                            }
                        }
                    }
                });
    }

    public void queryData() {
        // Paired with hideLoadView in onCompleted of the subscriber below.
        showLoadView();

        final BaseSubscriber<UserBasicBean> baseSubscriber = new BaseSubscriber<UserBasicBean>(MyFra.this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(final UserBasicBean data) {
                if (null != data) {
                    PntUserBean  pntUserBean = data.getPntUser();
                    // A fresh adapter is built and attached on each successful response. The click
                    // callback indexes data.getObjectMap() by position, the same list passed to
                    // setData, so position 2 opens the URL and account number of the third entry
                    // of this response.
                    myFraAdapter = new MyFraAdapter(getActivity(), attentionInfo, new MyFraAdapter.onItmeClick() {
                        @Override
                        public void getPostion(int postion) {
                            // The H5 page is started only when ClickUtils.isFastClick() returns
                            // true.
                            if (ClickUtils.isFastClick()) {
                                Intent intent = new Intent();
                                intent.putExtra("url", data.getObjectMap().get(postion).getURL());
                                intent.putExtra("sysAccount", data.getObjectMap().get(postion).getACCOUNT_NO());
                                intent.setClass(getActivity(), H5MainActivity.class);
                                startActivity(intent);
                            }


                        }
                    });
                    recMerchant.setAdapter(myFraAdapter);
                    myFraAdapter.setData(data.getObjectMap());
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

                    // Only the exact string "0" shows 女; "1", an empty string or any other value
                    // shows 男. getSex() must not be null.
                    if (pntUserBean.getSex().equals("0")) {
                        tvSex.setText("女");
                    } else {
                        tvSex.setText("男");
                    }

                    // The constellation goes into tvAge, and only when it is non-empty;
                    // getConstellation() must not be null.
                    if (!pntUserBean.getConstellation().isEmpty()) {
                        tvAge.setText(pntUserBean.getConstellation());
                    }
                } else {
                    // A null payload is reported through the same toast path as a request error.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };

        // Uses the phone read in loadData, which initView has already checked to be non-empty.
        Observable<UserBasicBean> observable = HttpRetrofit.getInstance()
                .getServiceApi().newGetUserBasicInfo(phone, "FZJK").map(new HttpRetrofit.HttpResultFunc<UserBasicBean>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bus subscription so a later edit event cannot call queryData on a fragment
        // whose views have been unbound.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    @OnClick(R.id.iv_right)
    public void onViewClicked() {
        // The settings icon that initView makes visible.
        toActivity(SettingActivity.class);
    }
}
