/*
 * Shows the logged-in user's orders in a list loaded 10 at a time and filtered by a row of state
 * tabs. Tapping a tab sets the state filter and reloads page 1, and pull-to-refresh also restarts
 * at page 1. Load-more asks for the next page only while the last response was full. Every path
 * goes through getOrderList, which replaces or extends the shared list behind the adapter and
 * toggles the empty view. It then ends the refresh or load-more spinner for that page.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import cn.cd100.fzjk.base.request.HttpRetrofit3;
import cn.cd100.fzjk.fun.bean.OrderBean;
import cn.cd100.fzjk.fun.main.adapter.OrderAdapter;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class MyOrder_Act extends BaseActivity {
    @BindView(R.id.rec_merchant)
    RecyclerView recMerchant;
    @BindView(R.id.sm)
    SmartRefreshLayout sm;
    @BindView(R.id.lay_empty)
    RelativeLayout layEmpty;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;

    /**
     * Backs the adapter directly: getOrderList clears and refills it, and item clicks read from it
     * by position.
     */
    private List<OrderBean> list = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Login phone, read once in init and sent with every request.
     */
    private String phone;
    private CommonNavigator commonNavigator;
    private int currentPosition = -1;
    /**
     * Order-state filter sent with each request. null means no filter (the first tab); 1 to 3 come
     * from the other tabs.
     */
    private Integer trdState = null;
    private Integer pageNum = 1;
    /**
     * Size of the most recent response, which load-more compares with the page size of 10.
     */
    private int currentTotal = 0;//当前的条数

    @Override
    public int getContentView() {
        return R.layout.activity_act_order;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        titleText.setText("我的订单");
        ivBack.setVisibility(View.VISIBLE);

        phone = SharedPrefUtil.getLoginPhone(MyOrder_Act.this);

        // A one-column grid, which lays out like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyOrder_Act.this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recMerchant.setLayoutManager(gridLayoutManager);
        adapter = new OrderAdapter(list, this);
        recMerchant.setAdapter(adapter);
        sm.autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//点击跳转对应的页面
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(MyOrder_Act.this, OrderDetialAct.class);
                // position indexes list directly.
                intent.putExtra("OrderBean", list.get(position));
                startActivity(intent);
            }
        });



        sm.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes getOrderList replace the list rather than append to
                // it.
                pageNum = 1;
                getOrderList(pageNum);
            }
        });

        sm.setOnLoadmoreListener(new OnLoadmoreListener() {//加载更多
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // Another page is requested only when the last response was a full page of 10
                // items. A shorter or empty last page, or no response yet, ends paging.
                if (currentTotal < 10) {
                    sm.finishLoadmore();
                    ToastUtil.showToast("没有更多数据了");
                } else {
                    pageNum++;
                    getOrderList(pageNum);
                }
            }
        });


        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            String[] title = {"全部", "交易中", "已完成", "已取消"};
            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.colorBlack));
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.red));
                colorTransitionPagerTitleView.setText(title[index]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tab index maps to trdState. onPageSelected moves the indicator line
                        // to the tapped tab, since nothing else reports page changes to it here.
                        // The list then reloads from page 1 under the new filter.
                        if(index==0){//全部
                            trdState = null;
                        }else if(index==1){//交易中
                            trdState = 1;
                        }else if(index==2){//已完成
                            trdState = 2;
                        }else if(index==3){//已取消
                            trdState = 3;
                        }
                        magicIndicator.onPageSelected(index);
                        commonNavigator.notifyDataSetChanged();
                        pageNum = 1;
                        getOrderList(pageNum);
                    }

                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                int startColor = context.getResources().getColor(R.color.red);
                indicator.setColors(startColor);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * 获取订单列表
     */
    public void getOrderList(final Integer pageNum) {
        // Paired with hideLoadView in onCompleted.
        showLoadView();
        BaseSubscriber<List<OrderBean>> baseSubscriber = new BaseSubscriber<List<OrderBean>>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(List<OrderBean> data) {
                // Page 1 replaces the list and later pages append to it. With responses of 10, 10
                // and 4 items, the list holds 24 and currentTotal is 4, so the next load-more
                // stops. The empty layout shows only when the combined list is empty.
                if (data != null) {
                    if(pageNum==1){
                        list.clear();
                    }
                    currentTotal = data.size();
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                    layEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    // A null body is reported through the same path as a failed request.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
                if(pageNum==1){
                    sm.finishRefresh();
                }else {
                    sm.finishLoadmore();
                }
            }
        };
        // The page size 10 here must match the 10 checked in the load-more listener, or paging
        // would stop early or ask for pages that do not exist.
        Observable<List<OrderBean>> observable = HttpRetrofit3.getInstance().getServiceApi().getOrderList(phone,pageNum, 10,trdState).map(new HttpRetrofit3.HttpResultFunc3<>());
        HttpRetrofit3.getInstance().toSubscriber(observable, baseSubscriber);
    }
}
