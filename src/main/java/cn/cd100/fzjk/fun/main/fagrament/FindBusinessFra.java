/*
 * Shows a business screen with an image banner on top and a vertical list below, both filled from
 * one network call made on pull-to-refresh. init sizes the banner and sets up the list, and event
 * wires the search, back and refresh listeners and starts a refresh at once. Each refresh calls
 * setAddData, whose success handler splits the response into banner items and list rows. It then
 * runs init again so the banner is rebuilt from the new banner data. advData and list are the
 * state shared by the response handler, the banner and the adapter.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.main.adapter.Business_Adapter;
import cn.cd100.fzjk.fun.main.bean.BuniessObj;
import cn.cd100.fzjk.fun.main.bean.BuniessResult;
import cn.cd100.fzjk.fun.main.search.SearchMain_Act;
import cn.cd100.fzjk.fun.main.utils.BannerImageLoader;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class FindBusinessFra extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.mainBanner)
    Banner mainBanner;
    @BindView(R.id.rcyBusiness)
    RecyclerView rcyBusiness;
    Unbinder unbinder;
    @BindView(R.id.laySearch)
    LinearLayout laySearch;
    private Activity act;
    private Business_Adapter adapter;
    private String tel;
    private ArrayList<BuniessObj> advData = new ArrayList<>();
    @BindView(R.id.smBuniess)
    SmartRefreshLayout smBuniess;

    /**
     * Groups of businesses from the last response; after a load the first group has been moved
     * into advData, and the remaining groups are the rows handed to Business_Adapter.
     */
    private ArrayList<ArrayList<BuniessObj>> list = new ArrayList<>();
    @BindView(R.id.ivBuBack)
    ImageView ivBuBack;

    @Override
    public int getContentView() {
        return R.layout.business_fra;
    }

    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        act = getActivity();

        init();
        event();
    }

    @Override
    protected void loadData() {

    }

    private void init() {
        // Copies the banner's current layout params, keeping its margins, before it is resized.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mainBanner.getLayoutParams());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);

        WindowManager wm = (WindowManager) act.getSystemService(act.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Banner height is half the screen width, e.g. a 1080-pixel-wide display gives a 1080 by
        // 540 banner.
        layoutParams.height = width / 2;
        layoutParams.width = width;
        mainBanner.setLayoutParams(layoutParams);

        LinearLayoutManager manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyBusiness.setLayoutManager(manager);

        //禁止加载更多
        smBuniess.setEnableLoadmore(false);
        //设置轮播
        setBaner();

        tel = SharedPrefUtil.getLoginPhone(act);
        ivBuBack.setVisibility(View.VISIBLE);


    }

    /**
     * Builds the banner from advData's image URLs; on the first init advData is still empty, so
     * images appear only after setAddData fills advData and calls init again.
     */
    private void setBaner() {
        List<String> listBana = new ArrayList<>();
        for (int i = 0; i < advData.size(); i++) {
            listBana.add(advData.get(i).getImgUrl());
        }
        mainBanner.setImageLoader(new BannerImageLoader());
        mainBanner.setImages(listBana);
        mainBanner.start();
        mainBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                System.out.println(advData.get(position).getMallUrl());
            }
        });
    }

    private void event() {
        laySearch.setOnClickListener(this);

        smBuniess.autoRefresh();
        smBuniess.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Every pull, including the one autoRefresh starts, reloads the whole screen;
                // load-more is off, so this is the only way data arrives.
                setAddData();
            }
        });

        ivBuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });


    }

    private void setAddData() {
        BaseSubscriber<BuniessResult> baseSubscriber = new BaseSubscriber<BuniessResult>(this) {

            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(BuniessResult data) {
                if (data != null) {
                    System.out.println("数据：" + GsonUtils.toJson(data));
                    list.clear();
                    advData.clear();
                    // The response's obj is a list of groups whose first group holds the banner
                    // items: for groups [A, B, C], advData gets A's items and list becomes [B, C].
                    list = data.getObj();
                    ArrayList<BuniessObj> bannerGroup = list.get(0);

                    for (int i = 0; i < bannerGroup.size(); i++) {
                        advData.add(bannerGroup.get(i));
                    }
                    list.remove(0);

                    // A new adapter is created on every refresh, with an item click listener that
                    // does nothing.
                    adapter = new Business_Adapter(list, act, new Business_Adapter.ListClick() {
                        @Override
                        public void onClick(int position, int state) {

                        }
                    });

                    rcyBusiness.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Re-running init resizes the banner, rebuilds it from the fresh advData and
                    // rereads the login phone.
                    init();
                } else {
                    onErrorMessage("未找到账号数据");
                }

            }

            @Override
            public void onCompleted() {
                hideLoadView(smBuniess);
            }
        };
        // The phone is read again for each request so the call sends the currently stored login
        // phone along with the platform code "FZJK".
        tel = SharedPrefUtil.getLoginPhone(act);
        Observable<BuniessResult> observable = HttpRetrofit.getInstance().getServiceApi().
                newGetAllBusiness(tel, "FZJK").
                map(new HttpRetrofit.HttpResultFunc<BuniessResult>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so code running later must not use them.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laySearch:
                toActivity(SearchMain_Act.class);
                break;
        }
    }
}
