/*
 * Shows a paged vertical list of articles with pull-to-refresh and load-more, plus an empty view
 * when nothing is loaded. init sets up a one-column grid and the adapter over the shared list,
 * then starts a refresh. Refresh resets to page 1, and load-more asks for the next page only after
 * a full one. getFindByplatformNo fetches one page: page 1 replaces list, later pages append, and
 * onCompleted ends whichever indicator matches the page. pageNum and currentTotal carry the paging
 * state between the listeners and the response handler.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Activity;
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
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.main.SimpleCaptureActivity;
import cn.cd100.fzjk.fun.main.adapter.HeadAdapter;
import cn.cd100.fzjk.fun.main.bean.HeadResult;
import cn.cd100.fzjk.fun.main.h5.WebViewAct;
import cn.cd100.fzjk.utils.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HeadFra extends BaseFragment {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.title_text)
    TextView titleText;
    Unbinder unbinder1;
    private Activity act;
    @BindView(R.id.recyc_hundreds)
    RecyclerView recycHundreds;
    @BindView(R.id.smHead)
    SmartRefreshLayout smHead;
    Unbinder unbinder;
    @BindView(R.id.lay_empty)
    RelativeLayout layEmpty;
    private HeadAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so
     * notifyDataSetChanged sees every update.
     */
    private List<HeadResult.ResultBean> list = new ArrayList<>();

    /**
     * Next page to request; reset to 1 on refresh and raised by load-more.
     */
    private Integer pageNum = 1;
    private int currentTotal = 0;



    @Override
    public int getContentView() {
        return R.layout.head_fra;
    }

    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        act = getActivity();
        titleText.setText("方子健康");

        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.qrode);
        GridLayoutManager manager = new GridLayoutManager(act, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycHundreds.setLayoutManager(manager);

        adapter = new HeadAdapter(act, list, new HeadAdapter.ListClick() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(act, WebViewAct.class);
                // Opens the tapped item in WebViewAct using the URL of its first detail entry,
                // together with its theme, its image and a type of 0.
                intent.putExtra("url", list.get(position).getDetailList().get(0).getUrl());
                intent.putExtra("theme", list.get(position).getTheme());
                intent.putExtra("type", 0);
                intent.putExtra("imageUrl", list.get(position).getImgUrl());
                startActivity(intent);
            }
        });
        recycHundreds.setAdapter(adapter);

        smHead.autoRefresh();
        smHead.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getFindByplatformNo(pageNum);
                // Load-more may have been turned off after a short page; a refresh turns it back
                // on.
                refreshlayout.setEnableLoadmore(true);
            }
        });

        smHead.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // currentTotal is the size of the last page. Only a full page of 10 asks for the
                // next; a shorter one, or 0 (initial or an empty page), stops paging until the
                // next refresh.
                if (currentTotal >= 10) {
                    pageNum++;
                    getFindByplatformNo(pageNum);
                } else {
                    smHead.finishLoadmore();
                    refreshlayout.finishLoadmore();
                    // With load-more off, further pulls no longer reach this listener until the
                    // next refresh re-enables it.
                    refreshlayout.setEnableLoadmore(false);
                    ToastUtil.showToast("没有更多数据了");

                }
            }
        });
    }


    @Override
    protected void loadData() {

    }

    private void getFindByplatformNo(int pageNum) {
        showLoadView();
        // Inside this subscriber pageNum is the method parameter, the page this request asked for,
        // not the field, so each response is handled as the page it requested.
        BaseSubscriber<List<HeadResult.ResultBean>> baseSubscriber = new BaseSubscriber<List<HeadResult.ResultBean>>(this) {
            @Override
            public void onErrorMessage(String message) {
                // An error message equal to "空数据" is treated as the end of the data: it closes the
                // load-more indicator and tells the user there is nothing more.
                if (message.equals("空数据")) {
                    smHead.finishLoadmore();
                    ToastUtil.showToast("没有更多数据了");
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onSuccessMessage(List<HeadResult.ResultBean> data) {
                if (data != null) {
                    // Page 1 replaces the list, e.g. a refresh after three full pages leaves 10
                    // items rather than 40.
                    if (pageNum == 1) {
                        list.clear();
                    }

                    // Saves this page's size for the next load-more check; e.g. 7 items here makes
                    // the next pull stop paging.
                    currentTotal = data.size();
                    list.addAll(data);

                    adapter.notifyDataSetChanged();

                    // The empty view and the list swap visibility according to whether any item is
                    // loaded across all pages.
                    layEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    recycHundreds.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    onErrorMessage("未找到账号数据");
                }

            }

            @Override
            public void onCompleted() {
                // Pairs with showLoadView at the start of the request; the page number decides
                // whether the refresh or the load-more indicator is closed.
                hideLoadView();
                if (pageNum == 1) {
                    smHead.finishRefresh();
                } else {
                    smHead.finishLoadmore();
                }
            }
        };
        // The page size of 10 matches the full page checked in onLoadmore.
        Observable<List<HeadResult.ResultBean>> observable = HttpRetrofit.getInstance().getServiceApi().
                getFindByplatformNo(pageNum, 10, "FZJK").
                map(new HttpRetrofit.HttpResultFunc<List<HeadResult.ResultBean>>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    @OnClick({R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                startActivity(new Intent(act, SimpleCaptureActivity.class));
                break;
        }
    }
}
