/*
 * Measures the first child as content and each visible later child at the content's height, adding
 * their widths into menuWidth, then lays all visible children side by side so the menus sit past
 * the right edge. onInterceptTouchEvent takes horizontal drags over from the children, and
 * onTouchEvent turns them into a scrollX between 0 and menuWidth. On release the Scroller animates
 * to fully open or closed, and computeScroll applies each animation step. downX, downY, lastX and
 * dragging are shared by both touch methods.
 */
package cn.cd100.fzjk.fun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row with a swipe menu: the first child is the content and fills the width, the following
 * children are menu buttons laid out to its right. A left swipe reveals them (the layout scrolls),
 * a right swipe or a tap on the content hides them again.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Sum of the visible menu widths from the last measure, and the largest scrollX the row may
     * reach.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        // At least one child is needed, because the content is read as child 0 without a check.
        View content = getChildAt(0);
        LayoutParams lp = content.getLayoutParams();
        content.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width), getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // An UNSPECIFIED width lets a wrap_content menu take its natural width, while a fixed
            // lp.width is still honoured.
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width);
            // Each menu is forced to the content's height so the row stays one band high.
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        // Only the content counts toward the width, so the menus fall outside the bounds; e.g.
        // 1080 px content with two 200 px menus gives a 1080 px view and menuWidth 400.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth() + padH, widthMeasureSpec), resolveSize(height + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft(), y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With padding 0 and the sizes above, the menus are placed at x = 1080 and x = 1280.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture resets its start point and stops a running animation, so the finger
                // takes over from the row's current position.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The gesture is claimed only when horizontal travel passes the touch slop and
                // exceeds vertical travel, so vertical scrolling in a parent list still works.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent, and resetting
                    // lastX makes the first scroll step start here rather than at downX.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // While open, a tap on the visible part of the content closes the menu.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    // Intercepting the up makes the child receive a cancel instead of a click.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Reached only when no child took the down, so the view must claim it to receive
                // the moves.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here any horizontal travel beyond the slop starts a drag, without the vertical
                // comparison used when intercepting.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX, e.g. scrollX 100, lastX 500 and x 470
                    // give a target of 130.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // e.g. with menuWidth 400, a release at scrollX 201 opens the menu and one at
                    // 200 closes it.
                    if (getScrollX() > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                } else if (getScrollX() > 0) {
                    smoothClose();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothExpand() {
        // Animates the remaining distance over 200 ms; invalidate leads to computeScroll calls
        // that apply each step.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        invalidate();
    }

    private void smoothClose() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        invalidate();
    }

    /** Hides the menu at once, without animation. */
    public void quickClose() {
        // Stopping the Scroller first keeps computeScroll from moving the row again after the
        // jump.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        // Returns true while an animation is running; invalidate then asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }
}
