package cn.cd100.fzjk.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cd100.fzjk.base.request.IBase;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Base of the app's fragments. Subclasses give the layout (getContentView), bind it (init) and
 * load their data (loadData). loadData runs lazily: once per created view, when that view exists
 * and the page is visible to the user. In a ViewPager with a FragmentPagerAdapter the visibility
 * comes from setUserVisibleHint; a fragment added any other way keeps the default hint (true) and
 * loads as soon as its view is created.
 */
public abstract class BaseFragment extends Fragment implements IBase {

    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    private void lazyLoad() {
        if (!loaded && getView() != null && getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }

    public void showLoadView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadView();
        }
    }

    public void hideLoadView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadView();
        }
    }

    /**
     * Ends both gestures of a refresh layout (pull-to-refresh and load-more).
     */
    public void hideLoadView(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    public void toActivity(Class cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void logout(String msg) {
        if (getActivity() instanceof IBase) {
            ((IBase) getActivity()).logout(msg);
        }
    }

    public abstract int getContentView();

    public abstract void init(View contentView);

    protected abstract void loadData();
}
