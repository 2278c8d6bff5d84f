/*
 * Checks the 关注 tab of the home screen against the seeded follows: the listed merchants and their
 * seckill marks, a refresh that picks up a newly followed merchant, the marquee, the QR-code and
 * shop entries, and the empty view for a user with no follows and for a guest. home is set by
 * openTab and read by view, so openTab must run before any view lookup. The second test calls
 * openTab again after logging out, to get a fresh home.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.fun.main.FindAct;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.SimpleCaptureActivity;
import cn.cd100.fzjk.fun.main.adapter.MyBaseCamp_Adapter;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 关注, the merchants the user follows (seed: M001-M003, seckill on M001 and M003). */
public class BaseCampFraTest extends AppEnvironment {

    private HomeActivity home;

    private void openTab() {
        home = start(HomeActivity.class);
        // The tab is chosen by its position, the second child of the navigation tab strip, not by
        // its label.
        click(((ViewGroup) home.findViewById(R.id.easy_navigation_tabs)).getChildAt(1));
    }

    /** A view of this tab (头条 has ids of the same names). */
    private View view(int id) {
        // Searches the fragment manager for the BaseCampFra instance and looks up id only inside
        // its view; gives null when that fragment is not attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseCampFra) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFollowedMerchantsWithSeckillMarksAndMarqueeRefreshesAndOpensTheShop() throws Exception {
        login(USER, USER_PASSWORD);
        openTab();
        // The tab asks for the follows three times (loadData twice, onResume once): an answer handled
        // after the refresh below would put the old list back, so all are handled first.
        settle();
        final RecyclerView list = home.findViewById(R.id.rcyMyBaseCamp);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3
                && list.getChildAt(0).findViewById(R.id.tvMs).getVisibility() == View.VISIBLE);
        String[] names = {"康源大药房", "方子养生馆", "健康优选商城"};
        int[] marks = {View.VISIBLE, View.GONE, View.VISIBLE};
        // names and marks pair with adapter positions 0 to 2, so the seed's order of follows is
        // part of the check.
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], text(row, R.id.tvMyBaseCampTitle));
            assertEquals(marks[i], row.findViewById(R.id.tvMs).getVisibility());
        }
        // rows that showed a seckill mark, bound again to merchants without the flag, drop it
        List<ObjectMap> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new ObjectMap());
            items.get(i).setIsSpike("1.0");
        }
        // A fresh adapter over local items tests binding alone, apart from the server; every row
        // first binds with the flag set and so shows the mark.
        MyBaseCamp_Adapter adapter = new MyBaseCamp_Adapter(items, home, null);
        list.setAdapter(adapter);
        waitFor(() -> list.getChildCount() == 3 && !list.isLayoutRequested());
        // null, null and the empty string must each count as not flagged, so all three rebound
        // rows must hide the mark.
        items.get(0).setIsSpike(null);
        items.get(1).setIsSpike(null);
        items.get(2).setIsSpike("");
        adapter.notifyDataSetChanged();
        waitFor(() -> !list.isLayoutRequested());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.tvMs).getVisibility());
        }
        // Follows M004 on the server synchronously before the refresh, so the refreshed list holds
        // four merchants, with the new one last.
        HttpRetrofit.getInstance().getServiceApi().followBuness("M004").toBlocking().first();
        ((SmartRefreshLayout) view(R.id.smBaseCamp)).autoRefresh();
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("百草堂", text(list.getChildAt(3), R.id.tvMyBaseCampTitle));
        MarqueeView marquee = home.findViewById(R.id.marqueeview);
        waitFor(() -> marquee.getChildCount() == 3);
        assertEquals("张三加入了方子健康  爱运动", ((TextView) marquee.getChildAt(0)).getText().toString());

        click(home, R.id.iv_qr_code);
        nextStarted(SimpleCaptureActivity.class);
        // Row 0 is M001, so the shop opens with M001 in both the url and the sysAccount extra.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layMyBaseCamp));
        Intent shop = nextStarted(H5MainActivity.class);
        assertEquals(server.baseUrl() + "/h5/mall.html?sysAccount=M001#/index", shop.getStringExtra("url"));
        assertEquals("M001", shop.getStringExtra("sysAccount"));
        // Starting the page from the captured intent leads to one click counted for M001 on the
        // server.
        start(H5MainActivity.class, shop);
        waitFor(() -> server.clicks("M001") == 1);
    }

    @Test
    public void aUserWithNoneAndAGuestSeeTheEmptyViewLeadingToFind() throws Exception {
        // NEW_USER follows no merchants, so the list layout stays hidden and only the empty view
        // shows.
        login(NEW_USER, NEW_USER_PASSWORD);
        openTab();
        View empty = view(R.id.lay_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.layMyBaseCamps).getVisibility());
        click(empty);
        nextStarted(FindAct.class);

        // Removing the stored login phone leaves a guest session; the guest's empty view also has
        // a 发现 action that opens FindAct.
        SharedPrefUtil.removeLoginPhone(app);
        openTab();
        assertEquals(View.VISIBLE, view(R.id.lay_empty).getVisibility());
        assertEquals("发现", ((TextView) view(R.id.tv_right)).getText().toString());
        click(view(R.id.tv_right));
        nextStarted(FindAct.class);
    }
}
