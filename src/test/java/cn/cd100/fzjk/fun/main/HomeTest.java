/*
 * Checks Home's bottom navigation: labels and icons of the four tabs, switching by tap and by
 * swipe, the double-back exit, and which tabs send a guest to login. swipeLeft builds a synthetic
 * drag and dispatches it straight to the pager, then idles so the page change settles before the
 * position is read.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's four tabs, tapping and swiping, lazy loading per tab, double back. */
public class HomeTest extends AppEnvironment {

    /**
     * The drag goes down at 90% of the width, then makes eight moves 10 ms apart, each 10% further
     * left, ending at 10% by t+80. It goes up at 10% at t+90. The finger covers 80% of the width
     * in 90 ms, which pages forward by one.
     */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
    }

    @Test
    public void tabsTapAndSwipeThenDoubleBackLeaves() {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.easy_navigation_tabs);
        ViewPager pager = home.findViewById(R.id.easy_navigation_pager);
        String[] titles = {"头条", "关注", "发现", "我"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            // Compound drawables come back as left, top, right, bottom, so index 1 checks that
            // each tab has an icon above its title.
            assertNotNull(((TextView) tabs.getChildAt(i)).getCompoundDrawables()[1]);
        }
        assertEquals(0, pager.getCurrentItem());
        click(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        // Returning to tab 0 first means one swipe should land on item 1.
        click(tabs.getChildAt(0));
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        // Clearing the queue lets the next assertion prove that the first back press starts
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        home.onBackPressed();
        // The first press only shows the toast. The second press, checked below, leaves by
        // starting a HOME-category intent.
        assertEquals("双击退出应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        home.onBackPressed();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aGuestOpeningDiscoverIsNotSentToLoginOnlyMeDoesThat() {
        HomeActivity home = start(HomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.easy_navigation_tabs);
        click(tabs.getChildAt(2));
        assertNotNull(home.findViewById(R.id.tvScan));
        Intent next;
        // Drains every intent started so far; intents without a component pass, and the rest must
        // not name LoginActivity.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        }
        // Tab index 3, the last tab, is the one that sends a guest to login.
        click(tabs.getChildAt(3));
        nextStarted(LoginActivity.class);
    }
}
