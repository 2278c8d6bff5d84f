/*
 * Builds a bottom tab bar over a pager from the values given through the chained setters. build()
 * reads those values once, so every setter must be called before it. build creates one equal-width
 * tab per title, puts a FragmentPagerAdapter over fragmentList, listens for page changes and
 * highlights the current page. showSelected is the one place that sets icons and colours; taps
 * reach it through selectTab and swipes through onPageSelected.
 */
package cn.cd100.fzjk.easynavigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cd100.fzjk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation: a ViewPager of the given fragments (id easy_navigation_pager) above a row of
 * tabs (id easy_navigation_tabs), each tab a TextView with its icon above the title. A tap on a
 * tab asks the OnTabClickListener first; unless it returns true the bar shows that page. Paging
 * (by tap, swipe or selectTab) switches the tabs' icons and title colours.
 */
public class EasyNavigationBar extends LinearLayout {
    private static final int NORMAL_COLOR = 0xff666666;
    private static final int SELECT_COLOR = 0xffff5a5f;

    /**
     * The title count decides how many tabs exist. Both icon arrays need at least that many
     * entries, or showSelected runs past their end.
     */
    private String[] titleItems = {};
    private int[] normalIconItems = {};
    private int[] selectIconItems = {};
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int addLayoutBottom;
    private OnTabClickListener onTabClickListener;
    /**
     * Defaults to false, so swiping stays off unless canScroll(true) is called before build.
     */
    private boolean canScroll;

    private final NavigationPager viewPager;
    private final LinearLayout tabLayout;
    private final List<TextView> tabs = new ArrayList<>();

    public interface OnTabClickListener {
        /** @return true when the click is handled and the bar must not switch the page. */
        boolean onTabClickEvent(View view, int position);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.easy_navigation_bar, this, true);
        // The cast requires the pager element of easy_navigation_bar to be a NavigationPager.
        viewPager = findViewById(R.id.easy_navigation_pager);
        tabLayout = findViewById(R.id.easy_navigation_tabs);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Distance (dp) of a centre add-button from the bottom; only kept, as this bar has no add-button mode. */
    public EasyNavigationBar addLayoutBottom(int addLayoutBottom) {
        this.addLayoutBottom = addLayoutBottom;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        this.canScroll = canScroll;
        return this;
    }

    public EasyNavigationBar build() {
        float dp = getResources().getDisplayMetrics().density;
        // Clearing first means a second build replaces the tabs rather than appending to them.
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titleItems[i]);
            tab.setTextSize(12);
            tab.setGravity(Gravity.CENTER);
            // Pixel sizes come from dp times density: on a density of 2, the 3 dp drawable gap is
            // 6 px and the paddings are 12 px and 8 px.
            tab.setCompoundDrawablePadding((int) (3 * dp));
            tab.setPadding(0, (int) (6 * dp), 0, (int) (4 * dp));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that returns true keeps the current page and colours. A missing
                    // listener, or one that returns false, lets the bar switch.
                    if (onTabClickListener == null || !onTabClickListener.onTabClickEvent(v, position)) {
                        selectTab(position);
                    }
                }
            });
            // Zero width with weight 1 makes the tabs share the row equally; four titles get a
            // quarter each.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // This overrides NavigationPager's own default of true with the value set through
        // canScroll.
        viewPager.scrollable = canScroll;
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // The adapter hands out the caller's fragment instances by position. The page
                // count follows fragmentList, not the titles.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here, which keeps the tab highlight in step with the page.
                showSelected(position);
            }
        });
        // On a fresh adapter the current item is 0, so the first tab starts highlighted.
        showSelected(viewPager.getCurrentItem());
        return this;
    }

    public void selectTab(int position) {
        // The jump has no scroll animation. The colours are also set directly, because ViewPager
        // reports onPageSelected only when the page actually changes.
        viewPager.setCurrentItem(position, false);
        showSelected(position);
    }

    private void showSelected(int position) {
        // 24 dp square icons: on a density of 3 each is 72 px. setCompoundDrawables draws nothing
        // without bounds, hence setBounds below.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == position;
            Drawable icon = ContextCompat.getDrawable(getContext(), selected ? selectIconItems[i] : normalIconItems[i]);
            icon.setBounds(0, 0, size, size);
            tabs.get(i).setCompoundDrawables(null, icon, null, null);
            tabs.get(i).setTextColor(selected ? SELECT_COLOR : NORMAL_COLOR);
        }
    }

    /** The pages; swiping between them can be turned off (canScroll(false)). */
    public static class NavigationPager extends ViewPager {
        boolean scrollable = true;

        public NavigationPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With scrolling off, both methods return false, so the pager neither takes drags from
            // its children nor moves. Taps on the pages still reach them.
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
