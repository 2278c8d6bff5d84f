/*
 * Checks the 我 tab. It covers profile, balances and card state for a seeded user, the screen each
 * entry opens, and sending a guest to login and an unbound user to binding. It also checks that a
 * profile-edit event posted after the tab's view is gone shows no loading dialog. openMe is public
 * and static so that other tests reach the tab the same way.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Dialog;
import android.view.View;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.MyOrder_Act;
import cn.cd100.fzjk.fun.main.MyWalte_Act;
import cn.cd100.fzjk.fun.main.authorization.MyAuthorizationActivity;
import cn.cd100.fzjk.fun.main.bank.BankCarInfoActivity;
import cn.cd100.fzjk.fun.main.bank.BindBankCardActivity;
import cn.cd100.fzjk.fun.mine.PersonalActivity;
import cn.cd100.fzjk.fun.mine.SettingActivity;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The 我 tab. */
public class MyFraNewTest extends AppEnvironment {

    /**
     * Home, tap 我; waits until all its opening answers are handled (the tab asks for the bank-card
     * state twice, in loadData and onResume, and a late one would overwrite what a test stores).
     */
    public static HomeActivity openMe() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        ArrayList<View> tabs = new ArrayList<>();
        // The tab is found by its label 我 among the navigation bar's views, and the first match is
        // clicked.
        home.getNavigationBar().findViewsWithText(tabs, "我", View.FIND_VIEWS_WITH_TEXT);
        click(tabs.get(0));
        settle();
        return home;
    }

    @Test
    public void showsProfileMoneyCardStateAndOpensEachEntry() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = openMe();
        waitFor(() -> !text(home, R.id.tv_name).isEmpty() && !text(home, R.id.tvMyWaltBlance).isEmpty()
                && !text(home, R.id.tvBlance).isEmpty());
        assertEquals("王小明", text(home, R.id.tv_name));
        assertEquals("会员号：FZ10000001", text(home, R.id.tv_num));
        assertEquals("5000.00", text(home, R.id.tvBlance));
        assertEquals("1636.50", text(home, R.id.tvMyWaltBlance));
        assertEquals("已绑定", text(home, R.id.tvBankBinder));
        // ids and screens are paired by index, so an entry added to one must go at the same place
        // in the other; each click is checked against the next started activity in turn.
        int[] ids = {R.id.iv_right, R.id.layMyBank, R.id.layWaltet, R.id.tvMyOrder, R.id.tvMyEmpower, R.id.tvMyProfile};
        Class<?>[] screens = {SettingActivity.class, BankCarInfoActivity.class, MyWalte_Act.class, MyOrder_Act.class,
                MyAuthorizationActivity.class, PersonalActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            nextStarted(screens[i]);
        }
    }

    @Test
    public void guestIsSentToLoginAndUnboundUserToBinding() throws Exception {
        openMe();
        // A guest opening the tab is sent straight to login.
        nextStarted(LoginActivity.class);

        login(NEW_USER, NEW_USER_PASSWORD);
        HomeActivity home = openMe();
        assertEquals("未绑定", text(home, R.id.tvBankBinder));
        click(home, R.id.layMyBank);
        // From this entry the binding screen gets type 1 in its intent.
        assertEquals(1, nextStarted(BindBankCardActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void aProfileEditAfterLeavingTheTabIsNotHandledByItsDestroyedView() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = openMe();
        home.getNavigationBar().selectTab(0);
        settle();
        // the pager keeps one page beside the shown one: 我's view is gone
        assertEquals(null, home.findViewById(R.id.tvMyWaltBlance));
        // The check passes when no dialog was ever shown or when the latest one is not showing.
        RxBusBean edit = new RxBusBean();
        edit.setEdit(true);
        RxBus.getInstance().post(edit);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
    }
}
