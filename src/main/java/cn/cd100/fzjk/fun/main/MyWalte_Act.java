/*
 * Loads a list of accounts and a total amount from the server and shows them in a pull-to-refresh
 * list. The data is loaded when the screen starts, on each pull-to-refresh, and on any event
 * posted to the default EventBus. Tapping a row reads the stored user. If its withdraw-auth flag
 * is 0, the tap opens the bank-card binding screen. Otherwise it opens the withdrawal screen with
 * that row's account details. The screen registers with EventBus in init and unregisters in
 * onDestroy.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.main.adapter.WalteAdapter;
import cn.cd100.fzjk.fun.main.bank.BindBankCardActivity;
import cn.cd100.fzjk.fun.main.bank.WithApplicationActivity;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.fun.main.bean.UserCommiResult;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.cd100.fzjk.utils.UserUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * 描述：我的钱包
 */

public class MyWalte_Act extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rcyWalte)
    RecyclerView rcyWalte;
    @BindView(R.id.tvFee)
    TextView tvFee;
    @BindView(R.id.smWalte)
    SmartRefreshLayout smWalte;
    @BindView(R.id.lay_empty)
    RelativeLayout layEmpty;
    /**
     * The adapter holds this same list, so getUserCommi refills it in place with clear and addAll
     * instead of reassigning it; a new list object would not reach the adapter.
     */
    private List<UserCommiResult.ListBean> list = new ArrayList<>();
    private WalteAdapter adapter;
    /**
     * Re-read from UserUtil on every tap, so each tap sees the latest stored user.
     */
    private UserInfoResult userInfoResult;

    @Override
    public int getContentView() {
        return R.layout.act_my_walte;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        titleText.setText("我的钱包");


        // Paired with unregister in onDestroy; without that, the bus would keep a reference to the
        // finished activity and keep calling getEventBus.
        EventBus.getDefault().register(this);
        ivBack.setVisibility(View.VISIBLE);

        // Only pull-to-refresh is used, because one request returns the whole list.
        smWalte.setEnableLoadmore(false);
        // A grid with a span of 1 lays the rows out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rcyWalte.setLayoutManager(manager);
        adapter = new WalteAdapter(this, list, new WalteAdapter.ListClick() {
            @Override
            public void onClick(int position) {
                userInfoResult = UserUtil.getUser(MyWalte_Act.this);
                if (null!=userInfoResult) {
                    //0：未绑定银行卡
                    if (userInfoResult.getTlWithdrawAuthFlag()==0){
                        startActivity(new Intent(MyWalte_Act.this, BindBankCardActivity.class)
                                .putExtra("type",1));
                    }else {
                        Intent intent = new Intent(MyWalte_Act.this, WithApplicationActivity.class);
                        // The position indexes the same list the adapter renders, so it matches
                        // the tapped row.
                        intent.putExtra("sysAccount",list.get(position).getSysAccount());
                        // Concatenating with "" sends the value as a string, for example 12.5
                        // becomes "12.5".
                        intent.putExtra("fee",""+list.get(position).getAdvisable());
                        intent.putExtra("accountId",list.get(position).getAccountId());
                        startActivity(intent);
                    }
                }else {
                    ToastUtil.showToast("数据为空");
                }

            }
        });
        rcyWalte.setAdapter(adapter);

        smWalte.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUserCommi();
            }
        });

        getUserCommi();

    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    //获取预存款账号
    public void getUserCommi() {
        // Hidden again in onCompleted, together with the refresh spinner.
        showLoadView();
        BaseSubscriber<UserCommiResult> baseSubscriber = new BaseSubscriber<UserCommiResult>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(UserCommiResult data) {
                if (null != data) {
                    // Concatenating with "" turns the numeric total into text before it is shown.
                    tvFee.setText(data.getTotalCommi()+"");
                    list.clear();
                    list.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                    // The empty layout is visible only when the server returned no rows, for
                    // example 0 rows shows it and 3 rows hides it.
                    layEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    // A null body goes through the same toast path as a server error.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
                smWalte.finishRefresh();
            }
        };
        // The request sends the login phone and the fixed "FZJK" argument. HttpResultFunc unwraps
        // the response into a UserCommiResult before it reaches the subscriber.
        Observable<UserCommiResult> observable = HttpRetrofit5.getInstance().getServiceApi()
                .getUserCommi(SharedPrefUtil.getLoginPhone(this),"FZJK")
                .map(new HttpRetrofit5.HttpResultFunc<UserCommiResult>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * The parameter type Object means every event posted to the default bus matches, whatever its
     * class, and each one triggers a reload.
     */
    @Subscribe
    public void getEventBus(Object obj) {
        getUserCommi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
