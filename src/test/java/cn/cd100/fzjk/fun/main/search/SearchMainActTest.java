/*
 * Drives the merchant search screen end to end. A signed-in user types a keyword and taps search,
 * and the test waits for exactly one result row. It checks that row's name and follower count,
 * then taps it and reads the shop Intent it started. A second search on the same screen, with a
 * keyword that matches nothing, must swap the list for the empty view.
 */
package cn.cd100.fzjk.fun.main.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Merchant search by keyword ("养生" names only M002, which USER follows). */
public class SearchMainActTest extends AppEnvironment {

    @Test
    public void aKeywordListsTheMatchesOnlyANoMatchShowsNothingFoundAHitOpensItsShop() throws Exception {
        login(USER, USER_PASSWORD);
        SearchMain_Act search = start(SearchMain_Act.class);
        final RecyclerView list = search.findViewById(R.id.rcy_search);
        type(search, R.id.et_search, "养生");
        click(search, R.id.tv_search);
        // The search answers asynchronously, so the test polls until the list is visible and has
        // laid out a single row.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("方子养生馆", ((TextView) row.findViewById(R.id.tvSearchName)).getText().toString());
        assertEquals("关注的人数1人", ((TextView) row.findViewById(R.id.tvAboutTotal)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
        click(row.findViewById(R.id.laySearch));
        Intent shop = nextStarted(H5MainActivity.class);
        // The URL joins the server's base URL, the merchant account as a query value and a hash
        // route, and the same account also travels as its own extra.
        assertEquals(server.baseUrl() + "/h5/mall.html?sysAccount=M002#/index", shop.getStringExtra("url"));
        assertEquals("M002", shop.getStringExtra("sysAccount"));

        // The activity and list are reused, so this second search must hide the list the first one
        // filled.
        type(search, R.id.et_search, "没有这家店");
        click(search, R.id.tv_search);
        waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
