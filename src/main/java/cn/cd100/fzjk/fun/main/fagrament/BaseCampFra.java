/*
 * Shows the logged-in user's followed accounts in a list, plus a scrolling marquee of recently
 * joined users, with pull-to-refresh. setAddData fetches the account list using the saved login
 * phone. It then rebuilds the adapter, saves an account-count code in shared preferences and, when
 * there is more than one account, fetches per-account flags and merges them into the same list.
 * queryData refreshes the marquee on its own. Both are re-run from loadData and the refresh
 * listener, and setAddData also from onResume and an RxBus flag, queryData from any EventBus
 * event. Registrations made in init are released in onDestroyView.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.cd100.fzjk.base.request.HttpRetrofit2;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.fun.main.FindAct;
import cn.cd100.fzjk.fun.main.SimpleCaptureActivity;
import cn.cd100.fzjk.fun.main.adapter.MyBaseCamp_Adapter;
import cn.cd100.fzjk.fun.main.bean.ReceiveResult;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.utils.ClickUtils;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.fun.mine.bean.PntUserBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class BaseCampFra extends BaseFragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rcyMyBaseCamp)
    RecyclerView rcyMyBaseCamp;
    @BindView(R.id.layMyBaseCamps)
    LinearLayout layMyBaseCamps;
    @BindView(R.id.marqueeview)
    MarqueeView marqueeview;
    @BindView(R.id.lay_empty)
    LinearLayout layEmpty;
    @BindView(R.id.smBaseCamp)
    SmartRefreshLayout smBaseCamp;
    @BindView(R.id.ivInfo)
    ImageView ivInfo;
    Unbinder unbinder;
    private Activity act;
    private MyBaseCamp_Adapter adapter;
    private Subscription mSubscription;
    /**
     * Account-count code: 0 before any load, 1 for no accounts, 2 for one, 3 for several. For a
     * logged-out user, loadData shows the empty layout only while this is below 2.
     */
    private int type = 0;

    /**
     * Replaced wholesale by each successful setAddData, so the click handler and
     * getSecKillBySysAccounts read whichever list was last assigned.
     */
    private ArrayList<ObjectMap> attentionInfo = new ArrayList<>();
    private String tel;

    @Override
    public int getContentView() {
        return R.layout.basecamp_fra;
    }

    @Override
    public void init(View view) {
        // Views must be bound before they are used below; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.qrode);
        // Paired with the unregister in onDestroyView; without it getEventBus would never be
        // called.
        EventBus.getDefault().register(this);
        act = getActivity();

        titleText.setText("方子健康");


        initBus();
    }

    /**
     * Reloads the account list whenever an RxBusBean with isFlow set arrives. The Subscription is
     * kept so onDestroyView can stop it.
     */
    private void initBus() {
        mSubscription = RxBus.getInstance().toObserverable(RxBusBean.class)
                .subscribe(new Action1<RxBusBean>() {
                    @Override
                    public void call(RxBusBean rxBusBean) {
                        if (rxBusBean != null && rxBusBean.isFlow) {
                            setAddData();
                        }
                    }
                });
    }

    /**
     * Builds a new vertical layout manager and adapter over the current attentionInfo each time.
     * It runs after every successful account load, so the adapter wraps the newest list.
     */
    private void setView() {
        LinearLayoutManager manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyMyBaseCamp.setLayoutManager(manager);
        adapter = new MyBaseCamp_Adapter(attentionInfo, act, new MyBaseCamp_Adapter.ListClick() {
            @Override
            public void onClick(int position) {
                // The account page opens only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    // Passes the tapped account's URL and account number to H5MainActivity as the
                    // url and sysAccount extras.
                    intent.putExtra("url", attentionInfo.get(position).getURL());
                    intent.putExtra("sysAccount", attentionInfo.get(position).getACCOUNT_NO());
                    intent.setClass(act, H5MainActivity.class);
                    act.startActivity(intent);
                }
            }
        });
        rcyMyBaseCamp.setAdapter(adapter);
    }

    /**
     * Fetches the joined-user list and restarts the marquee with one line per user: user name, the
     * fixed joined text, two spaces, then the remark.
     */
    private void queryData() {
        BaseSubscriber subscriber = new BaseSubscriber<ReceiveResult>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onSuccessMessage(ReceiveResult data) {
                ArrayList<String> notices = new ArrayList<>();
                for (int i = 0; i < data.getJson().size(); i++) {
                    notices.add(data.getJson().get(i).getUserName() + "加入了方子健康  " + data.getJson().get(i).getRemark());
                }
                marqueeview.startWithList(notices);
            }

            @Override
            public void onCompleted() {

            }
        };
        Observable<ReceiveResult> observable = HttpRetrofit.getInstance().getServiceApi()
                .getESUserMessager().map(new HttpRetrofit.HttpResultFunc<ReceiveResult>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }


    /**
     * Sets the header by login state. With a saved phone the QR icon shows. Without one, the text
     * button shows and, unless an earlier load saw at least one account, the empty layout replaces
     * the list. Both loads then run in either case, and the refresh listener repeats them.
     */
    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(SharedPrefUtil.getLoginPhone(act))) {
            setAddData();
            tvRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("发现");
            ivRight.setVisibility(View.GONE);
            if (type < 2) {
                layMyBaseCamps.setVisibility(View.GONE);
                layEmpty.setVisibility(View.VISIBLE);
            }
        }
        queryData();
        // setAddData returns early when there is no phone, so for logged-out users this call only
        // ends the refresh animation.
        setAddData();
        // Only pull-down refresh is used; load-more is turned off.
        smBaseCamp.setEnableLoadmore(false);
        smBaseCamp.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryData();
                setAddData();

            }
        });
        event();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    /**
     * Both the empty layout and the right text button open FindAct.
     */
    private void event() {
        layEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    toActivity(FindAct.class);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(FindAct.class);
            }
        });
    }


    /**
     * Loads the followed accounts for the saved phone under app code FZJK. Without a phone it only
     * ends the refresh animation and returns, so no request goes out.
     */
    private void setAddData() {



        tel = SharedPrefUtil.getLoginPhone(act);
        if (TextUtils.isEmpty(tel)) {
            hideLoadView(smBaseCamp);
            return;
        }
        showLoadView();
        BaseSubscriber subscriber = new BaseSubscriber<UserBasicBean>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                // The two listed messages are not toasted, but every error, including a null
                // response routed here, still swaps the list for the empty layout.
                if("用户信息不能为空".equals(errorMessage)||"该用户不存在".equals(errorMessage)){
                }else{
                    ToastUtil.showToast(errorMessage);
                }
                layMyBaseCamps.setVisibility(View.GONE);
                layEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccessMessage(UserBasicBean data) {
                if (data != null) {
                    // Clears the previous list, which the old adapter still holds, then swaps in
                    // the server's list; setView below makes a new adapter for it.
                    attentionInfo.clear();
                    attentionInfo = data.getObjectMap();
                    System.out.println("data" + GsonUtils.toJson(attentionInfo));
                    if (attentionInfo.size() > 0) {
                        layMyBaseCamps.setVisibility(View.VISIBLE);
                        rcyMyBaseCamp.setVisibility(View.VISIBLE);
                        layEmpty.setVisibility(View.GONE);
                    } else {
                        layMyBaseCamps.setVisibility(View.GONE);
                        layEmpty.setVisibility(View.VISIBLE);
                    }
                    setView();

                    // Example: three accounts give type 3 and a request carrying their three
                    // account numbers as a JSON array. One account gives type 2 and sends no flag
                    // request.
                    if (attentionInfo.size() == 1) {
                        type = 2;
                    } else if (attentionInfo.size() > 1) {
                        type = 3;
                        List<String> accountNos = new ArrayList<>();
                        for (int i = 0; i < attentionInfo.size(); i++) {
                            accountNos.add(attentionInfo.get(i).getACCOUNT_NO());
                        }
                        System.out.println("AccountNo=" + GsonUtils.toJson(accountNos));
                        getSecKillBySysAccounts(GsonUtils.toJson(accountNos));

                    } else {
                        type = 1;
                    }
                    // Written through SharedPrefUtil on every successful load, including the
                    // no-account case.
                    SharedPrefUtil.saveLoginType(act, type);
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView(smBaseCamp);
                hideLoadView();
            }
        };

        tel = SharedPrefUtil.getLoginPhone(act);
        Observable<UserBasicBean> observable = HttpRetrofit.getInstance().getServiceApi().newGetUserBasicInfo(tel,
                "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<UserBasicBean>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    /**
     * Any object posted on the default EventBus, whatever its type, reloads only the marquee, not
     * the account list.
     */
    @Subscribe
    public void getEventBus(Object obj) {
        queryData();
    }

    /**
     * Requests a per-account flag for a JSON array of account numbers. It copies each returned
     * value onto the matching attentionInfo entry as isSpike, then redraws the list.
     */
    private void getSecKillBySysAccounts(String sysAccountArrayJson) {
        BaseSubscriber subscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                // The 404 message is silenced; other errors are toasted, and the list is left
                // unchanged either way.
                if (!"404接口错误".equals(errorMessage)) {
                    ToastUtil.showToast(errorMessage);
                }
            }

            @Override
            public void onSuccessMessage(Object data) {
                if (data != null) {
                    System.out.println("Object" + GsonUtils.toJson(data));
                    Gson gson = new Gson();
                    // Round-trips the untyped response through JSON into a HashMap so its keys can
                    // be matched against account numbers. Gson reads JSON numbers in such a map as
                    // Double, so a value of 1 ends up as the string 1.0.
                    Map<String, Object> datavalueMap = gson.fromJson(GsonUtils.toJson(data), new HashMap<String, Object>().getClass());
                    for (Map.Entry<String, Object> m : datavalueMap.entrySet()) {
                        System.out.println("key:" + m.getKey() + "  value:" + m.getValue());
                        for (int i = 0; i < attentionInfo.size(); i++) {
                            // Keys with no matching account are ignored, and accounts with no
                            // matching key keep their previous isSpike.
                            if (attentionInfo.get(i).getACCOUNT_NO().equals(m.getKey())) {
                                attentionInfo.get(i).setIsSpike("" + m.getValue());
                            }
                        }
                    }
                    System.out.println("attentionInfo:" + GsonUtils.toJson(attentionInfo));
                    // Redraws through the adapter made by the latest setView, which wraps the list
                    // just updated.
                    adapter.notifyDataSetChanged();
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
            }
        };
        // Uses HttpRetrofit2's service and subscriber, but HttpRetrofit's HttpResultFunc for
        // unwrapping.
        Observable<Object> observable = HttpRetrofit2.getInstance().getServiceApi().getSecKillBySysAccounts(sysAccountArrayJson)
                .map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit2.getInstance().toSubscriber(observable, subscriber);
    }






    @Override
    public void onResume() {
        super.onResume();
        // Fetches the account list again each time the fragment resumes.
        setAddData();
    }

    @OnClick(R.id.iv_qr_code)
    public void onViewClicked() {
        startActivity(new Intent(act, SimpleCaptureActivity.class));
    }
}
