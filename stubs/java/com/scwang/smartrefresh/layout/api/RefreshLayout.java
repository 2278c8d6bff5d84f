/*
 * Stand-in for SmartRefreshLayout 1.0.x (not served): the RefreshLayout interface handed to the refresh and
 * load-more listeners (1.0.x names: "Loadmore").
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
