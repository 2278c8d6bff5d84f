/*
 * Searches merchants by keyword, sending the login phone and the fixed platform code "FZJK", and
 * replaces the shown hits with each answer. search trims and checks the keyword, hides the
 * keyboard and opens the loading view. The subscriber refills the shared list in place. showList
 * then refreshes the adapter and switches between the list and the empty-state text. The loading
 * view is hidden from onCompleted.
 */
package cn.cd100.fzjk.fun.main.search;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.main.adapter.SearchShop_Adapter;
import cn.cd100.fzjk.fun.main.bean.SearchResult;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.utils.ClickUtils;
import cn.cd100.fzjk.utils.KeyboardUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Merchant search: the keyword goes to platformMessage/searchTheBusinessmanNew and the hits are
 * listed. Tapping a hit opens the merchant's H5 shop, as the other merchant lists do.
 */
public class SearchMain_Act extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rcy_search)
    RecyclerView rcySearch;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    Unbinder bind;

    /**
     * The adapter keeps this list, so each search refills it in place.
     */
    private List<SearchResult> list = new ArrayList<>();
    /**
     * Built once in init over the same list instance, so showList only needs notifyDataSetChanged.
     */
    private SearchShop_Adapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_search_main;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        ivBack.setVisibility(View.VISIBLE);
        titleText.setText("搜索商家");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcySearch.setLayoutManager(manager);
        adapter = new SearchShop_Adapter(list, this, new SearchShop_Adapter.ListClick() {
            @Override
            public void onClick(int position) {
                // Opens a hit only when the position is non-negative and ClickUtils.isFastClick
                // returns true. The hit's url and accountNo go as the "url" and "sysAccount"
                // extras.
                if (position >= 0 && ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    intent.putExtra("url", list.get(position).getUrl());
                    intent.putExtra("sysAccount", list.get(position).getAccountNo());
                    intent.setClass(SearchMain_Act.this, H5MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        rcySearch.setAdapter(adapter);

        // The keyboard's search key does the same as the 搜索 button.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    private void search() {
        // Trimming means input like "   " becomes empty, which only shows the toast and sends no
        // request.
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast("请输入商家名称");
            return;
        }
        // The keyboard is closed before the request so the results are not hidden under it.
        KeyboardUtils.hideKeyboard(this);
        showLoadView();
        BaseSubscriber<List<SearchResult>> subscriber = new BaseSubscriber<List<SearchResult>>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
                // A failed search also clears earlier hits, so the empty text shows instead of
                // stale results.
                list.clear();
                showList();
            }

            @Override
            public void onSuccessMessage(List<SearchResult> data) {
                list.clear();
                // A null answer counts as no hits, so it shows the empty text just like an empty
                // list.
                if (data != null) {
                    list.addAll(data);
                }
                showList();
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<List<SearchResult>> observable = HttpRetrofit.getInstance().getServiceApi()
                .newSearchTheBusinessman(keyword, SharedPrefUtil.getLoginPhone(this), "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<List<SearchResult>>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // Exactly one of the two views is visible. With 0 hits, tvEmpty is VISIBLE and the list is
        // GONE; with 1 or more hits, it is the reverse.
        rcySearch.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound after the base class has finished its own onDestroy.
        bind.unbind();
    }
}
