/*
 * Opens My Orders from the Me screen and drives its refresh layout. The test pages through the
 * default list, switches to the in-progress status tab, and opens an order's detail. list and rows
 * read the recycler and its adapter count, and waitFor polls them until the asynchronous loads
 * land.
 */
package cn.cd100.fzjk.fun.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.fagrament.MyFraNewTest;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Orders by status with paging, and an order's detail. */
public class MyOrderTest extends AppEnvironment {

    private static RecyclerView list(MyOrder_Act act) {
        return act.findViewById(R.id.rec_merchant);
    }

    private static int rows(MyOrder_Act act) {
        return list(act).getAdapter().getItemCount();
    }

    @Test
    public void pagesThroughTheStatusTabsAndOpensAnOrder() throws Exception {
        login(USER, USER_PASSWORD);
        click(MyFraNewTest.openMe(), R.id.tvMyOrder);
        MyOrder_Act act = follow(MyOrder_Act.class);
        SmartRefreshLayout sm = act.findViewById(R.id.sm);
        // The first page gives 10 rows. One load-more adds 2 for 12, the next adds nothing, and a
        // further one shows the no-more-data toast with the count still at 12.
        waitFor(() -> rows(act) == 10 && !sm.isRefreshing());
        sm.autoLoadmore();
        waitFor(() -> rows(act) == 12 && !sm.isLoading());
        sm.autoLoadmore();
        waitFor(() -> !sm.isLoading());
        sm.autoLoadmore();
        waitForToast("没有更多数据了");
        assertEquals(12, rows(act));

        ArrayList<View> tabs = new ArrayList<>();
        // The tab is found by its visible text because the indicator's tab views have no ids here.
        act.findViewById(R.id.magicIndicator).findViewsWithText(tabs, "交易中", View.FIND_VIEWS_WITH_TEXT);
        click(tabs.get(0));
        // The in-progress tab reloads the list to 5 rows. idle then lays them out so the view
        // holder at position 0 exists.
        waitFor(() -> rows(act) == 5);
        idle();
        View row = list(act).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("交易中", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        click(row);
        OrderDetialAct detail = follow(OrderDetialAct.class);
        assertEquals("T202400000001", text(detail, R.id.tvOrderNo));
        // The detail screen shows amounts as two-decimal strings, and its line list holds a single
        // item.
        assertEquals("25.00", text(detail, R.id.tvComFee));
        assertEquals("22.50", text(detail, R.id.tvTotalFee));
        RecyclerView lines = detail.findViewById(R.id.rcyOrderDetial);
        assertEquals(1, lines.getAdapter().getItemCount());
    }
}
