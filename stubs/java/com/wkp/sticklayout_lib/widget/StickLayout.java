/*
 * Stand-in for wkp StickLayout 1.0.x (not served): a vertical ScrollView whose XML children are stacked in a
 * vertical LinearLayout; on every scroll it tells its listener which child is at the top (index and view). It does
 * not pin that child.
 */
package com.wkp.sticklayout_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class StickLayout extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(StickLayout v, View currentView, int position, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final LinearLayout container;
    private OnScrollChangeListener listener;

    public StickLayout(Context context) {
        this(context, null);
    }

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        super.addView(container, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        container.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        container.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        container.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        container.addView(child, index, params);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null || container.getChildCount() == 0) {
            return;
        }
        int position = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() != GONE && child.getTop() <= t) {
                position = i;
            }
        }
        listener.onScrollChange(this, container.getChildAt(position), position, l, t, oldl, oldt);
    }
}
