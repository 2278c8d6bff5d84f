/*
 * Shows the signed-in user's profile card above a paged, status-filtered list of that user's
 * orders. loadData reads the stored login phone and either builds the screen through initView or
 * sends the user to login. initView wires the list, the pull gestures, the scroll-driven title and
 * the four status tabs, then fires both requests. queryData fills the profile views, and
 * getOrderList fetches pages of 10 orders into the shared list that the adapter displays. pageNum,
 * trdState and currentTotal are shared between the listeners and the request callbacks, and a bus
 * subscription re-runs queryData whenever the profile is edited elsewhere.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.base.request.HttpRetrofit3;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.fun.bean.OrderBean;
import cn.cd100.fzjk.fun.main.OrderDetialAct;
import cn.cd100.fzjk.fun.main.adapter.OrderAdapter;
import cn.cd100.fzjk.fun.mine.SettingActivity;
import cn.cd100.fzjk.fun.mine.bean.PntUserBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.GlideUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtools.RxActivityTool;
import com.wkp.sticklayout_lib.widget.StickLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MyNewFra extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.eiv_head)
    EaseImageView eivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_char)
    TextView tvChar;
    @BindView(R.id.tv_merchant)
    TextView tvMerchant;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.rec_merchant)
    RecyclerView recMerchant;
    @BindView(R.id.sm)
    SmartRefreshLayout sm;
    @BindView(R.id.lay_empty)
    LinearLayout layEmpty;
    @BindView(R.id.sl)
    StickLayout sl;
    @BindView(R.id.rlay)
    RelativeLayout rlay;
    @BindView(R.id.lay_qr_code)
    LinearLayout layQrCode;

    /**
     * Login phone read in loadData; it identifies the account in both the profile and the order
     * requests.
     */
    private String phone;
    private ArrayList<ObjectMap> attentionInfo = new ArrayList<>();
    /**
     * Starts at -1, which matches no position, so the first scroll report at position 7 or below
     * always sets the title.
     */
    private int currentPosition = -1;//当前页签
    private Subscription mSubscription;
    /**
     * Read at call time by every order request and set only by the tab click handler.
     */
    private Integer trdState = null;//订单状态 1交易中 2已完成 3已取消  空表示查询所有
    /**
     * 1-based page index; refresh and tab clicks reset it to 1, and load-more advances it before
     * requesting.
     */
    private Integer pageNum = 1;
    private int currentTotal = 0;//当前一页的条数
    private OrderAdapter adapter;
    /**
     * Shared with the adapter, so each callback mutates it and then notifies the adapter; item
     * clicks index into it by adapter position.
     */
    private List<OrderBean> list = new ArrayList<>();
    private CommonNavigator commonNavigator;

    @Override
    public int getContentView() {
        return R.layout.my_new_fra;
    }

    @Override
    public void init(View contentView) {
        // Binding fills every @BindView field from the inflated layout; the returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);

    }

    @Override
    protected void loadData() {
        // An empty or missing phone is treated as signed out.
        phone = SharedPrefUtil.getLoginPhone(getActivity());
        if (!TextUtils.isEmpty(phone)) {
            if (layEmpty != null) {
                layEmpty.setVisibility(View.VISIBLE);
                // initView runs only while the bound views exist, since it dereferences them
                // without checks.
                initView();
            }

        } else {
            if (layEmpty != null) {
                layEmpty.setVisibility(View.GONE);
                // Opens the login screen and finishes every open activity, so the user cannot
                // navigate back to this screen unauthenticated.
                RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
            }
        }

    }

    //    布局初始化
    public void initView() {
        // initBus ends the previous subscription before it subscribes again, so each call to
        // initView leaves one listener for profile edits.
        initBus();
        if (phone.isEmpty()) {
            ToastUtil.showToast("数据丢失！");
        } else {
            titleText.setText("我的名片");
            ivBack.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.set_icon);
            // A one-column grid behaves as a plain vertical list.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recMerchant.setLayoutManager(manager);
            adapter = new OrderAdapter(list, getActivity());
            recMerchant.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent pIntent = new Intent(getActivity(), OrderDetialAct.class);
                    // The extra key "OrderBean" must match the key the detail screen reads.
                    pIntent.putExtra("OrderBean", list.get(position));
                    startActivity(pIntent);
                }
            });
            // Profile and first order page are requested once at setup; each request shows the
            // loading view.
            queryData();
            getOrderList(pageNum);
            sm.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Restarting at page 1 makes the success callback clear the list instead of
                    // appending.
                    pageNum = 1;
                    getOrderList(pageNum);
                }
            });
            // Example: the first page returns 10 orders, so pageNum goes from 1 to 2 and page 2 is
            // requested; if page 2 returns 4, the next pull only ends the animation and shows the
            // no-more-data toast.
            sm.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // A further page is requested only when the last response held a full page
                    // of 10 orders; a shorter or empty one stops paging. currentTotal is set only
                    // by a successful response, so before the first one it is 0.
                    if (currentTotal < 10) {
                        sm.finishLoadmore();
                        ToastUtil.showToast("没有更多数据了");
                    } else
                        getOrderList(++pageNum);
                }
            });
            sl.setOnScrollChangeListener(new StickLayout.OnScrollChangeListener() {
                @Override
                public void onScrollChange(StickLayout v, View currentView, int position, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    System.out.println("position" + position);
                    // The heading switches to the orders title at position 3 and back to the card
                    // title at any other position up to 7; positions above 7 are ignored, and
                    // comparing with currentPosition avoids resetting the text on every scroll
                    // step.
                    if (currentPosition != position && position <= 7) {
                        if (position == 3)
                            titleText.setText("我的订单");
                        else
                            titleText.setText("我的名片");
                        currentPosition = position;
                    }

                }
            });
            commonNavigator = new CommonNavigator(getActivity());//标题
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                // Tab order matters: index 0 to 3 map in the click handler to trdState null, 1, 2
                // and 3.
                String[] title = {"全部", "交易中", "已完成", "已取消"};

                @Override
                public int getCount() {
                    return title.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                    colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.textGray1));
                    colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.c2));
                    colorTransitionPagerTitleView.setText(title[index]);
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Example: tapping the third tab (index 2) sets trdState to 2, while
                            // the first tab clears the filter to list all orders.
                            if (index == 0) {
                                trdState = null;
                            } else if (index == 1) {
                                trdState = 1;
                            } else if (index == 2) {
                                trdState = 2;
                            } else if (index == 3) {
                                trdState = 3;
                            }
                            // No pager drives the indicator, so the selection is moved by hand and
                            // the navigator is refreshed so the titles redraw their colours.
                            magicIndicator.onPageSelected(index);
                            commonNavigator.notifyDataSetChanged();
                            // A new filter always starts from page 1, so its results replace the
                            // previous tab's orders.
                            pageNum = 1;
                            getOrderList(pageNum);
                        }
                    });
                    return colorTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    int color = context.getResources().getColor(R.color.c2);
                    indicator.setColors(color);
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    return indicator;
                }
            });

            magicIndicator.setNavigator(commonNavigator);
        }
    }

    private void initBus() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Null events and events without isEdit are ignored; only an edit reloads the profile.
        mSubscription = RxBus.getInstance().toObserverable(RxBusBean.class).subscribe(new Action1<RxBusBean>() {
            @Override
            public void call(RxBusBean rxBusBean) {
                if (rxBusBean != null && rxBusBean.isEdit) {//修改了用户信息
                    queryData();//刷新
                }
            }
        });
    }

    /**
     * 账户基本信息查询
     */
    public void queryData() {
        // Hidden again in onCompleted.
        showLoadView();
        BaseSubscriber<UserBasicBean> bSubscriber = new BaseSubscriber<UserBasicBean>(this) {
            @Override
            public void onErrorMessage(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(UserBasicBean result) {
                if (result != null) {
                    PntUserBean pntUser = result.getPntUser();
                    // A non-empty picture URL is loaded into the avatar; otherwise a bundled
                    // default image is shown.
                    if (!pntUser.getPic().isEmpty())
                        GlideUtils.load(getContext(), pntUser.getPic(), eivHead);
                    else
                        GlideUtils.load(getContext(), R.drawable.log120, eivHead);
                    // Empty name, remark, city or constellation values leave whatever text the
                    // layout already shows.
                    if (!TextUtils.isEmpty(pntUser.getUserName()))
                        tvName.setText(pntUser.getUserName());
                    tvNum.setText("会员号：" + pntUser.getUserNo());
                    if (!TextUtils.isEmpty(pntUser.getRemark()))
                        tvDescription.setText(pntUser.getRemark());
                    if (!TextUtils.isEmpty(pntUser.getCity()))
                        tvArea.setText(pntUser.getCity());
                    // Only "0" shows the female label; any other value shows the male label.
                    if (pntUser.getSex().equals("0")) tvSex.setText("女");
                    else tvSex.setText("男");
                    if (!pntUser.getConstellation().isEmpty())
                        tvAge.setText(pntUser.getConstellation());

                } else {
                    // A null body reuses the error path so the user sees the same toast as for a
                    // failed request.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };

        // The response is unwrapped by HttpResultFunc before reaching the subscriber, which
        // therefore receives the bean itself.
        Observable<UserBasicBean> newGetUserBasicInfo = HttpRetrofit.getInstance().getServiceApi()
                .newGetUserBasicInfo(phone, "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<>());

        HttpRetrofit.getInstance().toSubscriber(newGetUserBasicInfo, bSubscriber);
    }

    /**
     * The parameter shadows the field, so the callbacks below compare the page this request asked
     * for, unaffected by later tab clicks or pulls.
     */
    public void getOrderList(Integer pageNum) {
        showLoadView();
        BaseSubscriber<List<OrderBean>> bSubscriber = new BaseSubscriber<List<OrderBean>>(this) {
            @Override
            public void onErrorMessage(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccessMessage(List<OrderBean> orders) {
                if (orders != null) {
                    // Page 1 replaces the list; any later page appends to it.
                    if (pageNum == 1) {
                        list.clear();
                    }
                    // Stored for the load-more check, which stops paging when fewer than 10
                    // arrive.
                    currentTotal = orders.size();
                    list.addAll(orders);
                    adapter.notifyDataSetChanged();
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
                // Ends the gesture matching the request: refresh for page 1, including the initial
                // load, and load-more for any later page.
                if (pageNum == 1)
                    sm.finishRefresh();
                else
                    sm.finishLoadmore();
            }
        };

        // Page size 10 matches the threshold in the load-more listener; trdState is the field's
        // value when this line runs.
        Observable<List<OrderBean>> observable = HttpRetrofit3.getInstance().getServiceApi()
                .getOrderList(phone,pageNum,10,trdState)
                .map(new HttpRetrofit3.HttpResultFunc3<>());

        HttpRetrofit3.getInstance().toSubscriber(observable, bSubscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bus subscription, so later edit events no longer reload a destroyed view.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Releases the view bindings made in init, so init must have run before the view is
        // destroyed.
        unbinder.unbind();
    }

    /**
     * The right-hand header icon, set to the settings image in initView, opens the settings
     * screen.
     */
    @OnClick(R.id.iv_right)
    public void onViewClicked() {
        toActivity(SettingActivity.class);
    }
}
