/*
 * Shows a banner and a grouped business list, both filled from one request. Pull-to-refresh calls
 * setAddData, which fetches groups for the saved phone. It takes the first group as banner entries
 * and hands the rest to a new Business_Adapter. It then re-runs init, so the banner is rebuilt
 * from the new entries and sized again. Loading goes only through the refresh listener set in
 * event.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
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

public class BusinessFra extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.laySearch)
    LinearLayout laySearch;
    @BindView(R.id.mainBanner)
    Banner mainBanner;
    @BindView(R.id.rcyBusiness)
    RecyclerView rcyBusiness;
    @BindView(R.id.smBuniess)
    SmartRefreshLayout smBuniess;
    private Business_Adapter adapter;
    private Activity act;
    private String tel;
    @BindView(R.id.ivBuBack)
    ImageView ivBuBack;
    Unbinder unbinder;
    /**
     * Banner entries, filled from the response's first group and read by position in the banner
     * click handler.
     */
    private ArrayList<BuniessObj> advData = new ArrayList<>();
    /**
     * Groups shown in the list; replaced by the response's list after its first group is removed.
     */
    private ArrayList<ArrayList<BuniessObj>> list = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.business_fra;
    }

    @Override
    public void init(View view) {
        unbinder = ButterKnife.bind(this, view);
        act = getActivity();
        // Runs here with an empty advData, so the banner starts with no images until a response
        // arrives.
        init();
        event();
    }

    /**
     * Left empty; data loads only through the refresh listener registered in event.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Also re-run after each successful load. Each call resets the banner size, the list's layout
     * manager and the banner images, and rereads the phone.
     */
    private void init() {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mainBanner.getLayoutParams());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The banner is full screen width and half as tall by integer division: a 1080-pixel width
        // gives 540, and a 1081-pixel width also gives 540.
        layoutParams.height = width / 2;
        layoutParams.width = width;
        mainBanner.setLayoutParams(layoutParams);

        LinearLayoutManager manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyBusiness.setLayoutManager(manager);
        smBuniess.setEnableLoadmore(false);
        setBaner();
        tel = SharedPrefUtil.getLoginPhone(act);

    }

    /**
     * Collects image URLs from advData in order, so banner position i matches advData index i in
     * the click handler.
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
                String url = advData.get(position).getMallUrl();
                // Entries without a mall URL do nothing when tapped; the others open
                // H5MainActivity with the URL and account number.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("sysAccount", advData.get(position).getAccountNo());
                    intent.setClass(act, H5MainActivity.class);
                    act.startActivity(intent);
                }
            }
        });
    }

    private void event() {
        laySearch.setOnClickListener(this);
        // Starts a refresh when the fragment opens; setAddData runs only from the listener
        // registered next.
        smBuniess.autoRefresh();
        smBuniess.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                setAddData();
            }
        });
    }

    private void setAddData() {
        BaseSubscriber subscriber = new BaseSubscriber<BuniessResult>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onSuccessMessage(BuniessResult data) {
                if (data != null) {
                    System.out.println("数据：" + GsonUtils.toJson(data));
                    list.clear();
                    advData.clear();
                    // list now points at the response's groups. advData stays the same object,
                    // emptied above and refilled below.
                    list = data.getObj();
                    // The first group holds the banner entries; the rest feed the list.
                    ArrayList<BuniessObj> bannerGroup = list.get(0);
                    for (int i = 0; i < bannerGroup.size(); i++) {
                        advData.add(bannerGroup.get(i));
                    }
                    // After the removal, index 0 of list is the second response group, so a
                    // response with three groups leaves two list rows.
                    list.remove(0);

                    // The click callback passed here has an empty body.
                    adapter = new Business_Adapter(list, act, new Business_Adapter.ListClick() {
                        @Override
                        public void onClick(int position, int state) {

                        }
                    });
                    rcyBusiness.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Rebuilds the banner from the refreshed advData and resets the sizing done in
                    // init.
                    init();
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                // Ends the refresh animation once the request completes.
                hideLoadView(smBuniess);
            }
        };
        tel = SharedPrefUtil.getLoginPhone(act);
        Observable<BuniessResult> observable = HttpRetrofit.getInstance().getServiceApi()
                .newGetAllBusiness(tel, "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<BuniessResult>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Only laySearch is registered with this listener, and it opens SearchMain_Act.
        switch (v.getId()) {
            case R.id.laySearch:
                toActivity(SearchMain_Act.class);
                break;
            default:
                break;
        }
    }
}
