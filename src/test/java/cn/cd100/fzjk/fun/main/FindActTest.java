/*
 * Drives the merchant directory as a guest. It waits for the business list to load, then checks
 * that the banner has two pages and that the second list row holds a three-cell grid. It then
 * follows one cell to its shop page, opens search, and presses back.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.search.SearchMain_Act;

import com.youth.banner.Banner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The merchant directory, banner (M001, M002) and rows of three merchants (M001-M006). */
public class FindActTest extends AppEnvironment {

    @Test
    public void aGuestSeesBannerAndGridACellOpensItsShopSearchAndBack() throws Exception {
        FindAct find = start(FindAct.class);
        final RecyclerView rows = find.findViewById(R.id.rcyBusiness);
        // Waiting for both an adapter and two laid-out children means position 1 exists below;
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        Banner banner = find.findViewById(R.id.mainBanner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        GridView grid = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gvBusiness);
        assertEquals(3, grid.getChildCount());
        // Row 1, cell 1 is the fifth merchant counting from zero (3 × 1 + 1 = 4), which is why
        // M005 is expected in the URL and extras.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent shop = nextStarted(H5MainActivity.class);
        assertEquals(server.baseUrl() + "/h5/mall.html?sysAccount=M005#/index", shop.getStringExtra("url"));
        assertEquals("M005", shop.getStringExtra("sysAccount"));

        click(find, R.id.laySearch);
        nextStarted(SearchMain_Act.class);
        click(find, R.id.ivBuBack);
        // Back finishes the directory itself rather than starting another screen.
        assertTrue(find.isFinishing());
    }
}
