/*
 * Checks the 头条 headline list on the home screen: paging through the seed's 13 headlines, the
 * end-of-data toast, the refresh back to the first page and the extras of the article it opens. It
 * also checks the empty view when the server has no headlines. The second test empties the
 * server's seed before the home screen starts, so that no earlier request has loaded headlines.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.h5.WebViewAct;
import cn.cd100.fzjk.server.BackendServer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 头条, the paged headlines (13 in the seed, 10 a page). */
public class HeadFraTest extends AppEnvironment {

    /**
     * Counts adapter items, not laid-out children, so rows off screen count too.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void pagesToTheEndRefreshesAndOpensTheArticle() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        final RecyclerView list = home.findViewById(R.id.recyc_hundreds);
        final SmartRefreshLayout sm = home.findViewById(R.id.smHead);
        // The first page holds 10; one load-more adds the other 3 for 13, and a second finds
        // nothing more and leaves 13.
        waitFor(() -> count(list) == 10 && !sm.isRefreshing());
        sm.autoLoadmore();
        waitFor(() -> count(list) == 13 && !sm.isLoading());
        sm.autoLoadmore();
        waitForToast("没有更多数据了");
        assertEquals(13, count(list));
        sm.autoRefresh();
        // A refresh resets to the first page, so the count drops back to 10.
        waitFor(() -> count(list) == 10 && !sm.isRefreshing());

        // Lets layout run so that position 0 has a view holder to read and click.
        idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("注册领红包，新人专享好礼", ((TextView) row.findViewById(R.id.tv_headline1)).getText().toString());
        click(row.findViewById(R.id.lay));
        Intent article = nextStarted(WebViewAct.class);
        assertEquals(server.baseUrl() + "/h5/article.html?id=H01", article.getStringExtra("url"));
        assertEquals("注册领红包，新人专享好礼", article.getStringExtra("theme"));
        assertEquals(server.baseUrl() + "/img/head-01.png", article.getStringExtra("imageUrl"));
        assertEquals(0, article.getIntExtra("type", -1));
    }

    @Test
    public void aGuestWithNoHeadlinesSeesTheEmptyView() throws Exception {
        // Reaches the server's private data field and its headlines list by reflection and clears
        // that list, so the guest's request gets no headlines.
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object seed = data.get(server);
        Field headlines = seed.getClass().getDeclaredField("headlines");
        headlines.setAccessible(true);
        ((List<?>) headlines.get(seed)).clear();

        HomeActivity home = start(HomeActivity.class);
        final View empty = home.findViewById(R.id.lay_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.recyc_hundreds).getVisibility());
    }
}
