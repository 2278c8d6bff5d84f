/*
 * Drives the company authorization screens through the local server, checking both the UI text and
 * the server's stored staff and balances. dashboard logs in, opens Home's tab 3, taps the
 * authorization entry, and waits until the authorized count has text. row and rows read the list,
 * and staff looks up a stored user by number. Each test starts from the server's seeded company:
 * balance 5000, three authorized users, 900 granted in total.
 */
package cn.cd100.fzjk.fun.main.authorization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.adapter.BulkRechargeAdapter;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthorizationResult;
import cn.cd100.fzjk.fun.main.utils.NumUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The company authorization screens against the stand-in, as 13800000001's company. */
public class AuthorizationTest extends AppEnvironment {

    private MyAuthorizationActivity dashboard(String phone, String pw) throws Exception {
        login(phone, pw);
        HomeActivity home = start(HomeActivity.class);
        // The tab is chosen through the navigation bar rather than by a click, then idle lets the
        // fragment's views exist before the tap.
        home.getNavigationBar().selectTab(3);
        idle();
        click(home, R.id.tvMyEmpower);
        final MyAuthorizationActivity a = follow(MyAuthorizationActivity.class);
        // A non-empty authorized count is the sign that the dashboard request has finished; the
        // other fields are read after it.
        waitFor(() -> text(a, R.id.txtAuthorized).length() > 0);
        return a;
    }

    private MyAuthorizationActivity dashboard() throws Exception {
        return dashboard(USER, USER_PASSWORD);
    }

    private static View row(MyAuthorizationActivity a, int i, int id) {
        // getChildAt reads the laid-out child at index i, so this only reaches rows currently on
        // screen.
        return ((ListView) a.findViewById(R.id.rycAuth)).getChildAt(i).findViewById(id);
    }

    private static int rows(MyAuthorizationActivity a) {
        // The adapter count covers all rows, laid out or not.
        return ((ListView) a.findViewById(R.id.rycAuth)).getAdapter().getCount();
    }

    private static Map<String, Object> staff(String userNo) {
        // This is a linear search of the company's staff on the server. It returns null when no
        // entry has the number, which the edit and delete tests rely on to prove the old entry is
        // gone.
        for (Map<String, Object> s : server.staff(USER)) {
            if (s.get("userNo").equals(userNo)) return s;
        }
        return null;
    }

    @Test
    public void dashboardShowsTotalsAndUsersOrTheEmptyState() throws Exception {
        MyAuthorizationActivity a = dashboard();
        assertEquals("￥5000.00", text(a, R.id.txtBalance));
        assertEquals("￥10000.00", text(a, R.id.txtCrbalance));
        // Totals are shown with a ￥ prefix and two decimals. The per-user balance below drops the
        // prefix.
        assertEquals("￥900.00", text(a, R.id.txtTotalAuthAmount));
        assertEquals("3个", text(a, R.id.txtAuthorized));
        assertEquals(3, rows(a));
        assertEquals("李四", ((TextView) row(a, 0, R.id.txtName)).getText().toString());
        assertEquals("13800000002", ((TextView) row(a, 0, R.id.txtPhone)).getText().toString());
        assertEquals("200.00", ((TextView) row(a, 0, R.id.txtBalance)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llAir).getVisibility());

        // A second login as a company with no grants shows the empty block and hides the list
        // block.
        MyAuthorizationActivity none = dashboard("13800000003", "111111");
        assertEquals("0个", text(none, R.id.txtAuthorized));
        assertEquals(View.VISIBLE, none.findViewById(R.id.llAir).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.llHave).getVisibility());
        // The empty-state balance is shown unformatted as "300.0", unlike the dashboard's
        // two-decimal totals.
        assertEquals("300.0", text(none, R.id.tvBlance));
    }

    @Test
    public void addChecksItsFieldsThenGrantsAndTheDashboardReloads() throws Exception {
        final MyAuthorizationActivity a = dashboard();
        // The add form can be opened from three places on the dashboard. Only the third is
        // followed, so its instance can be filled in.
        click(a, R.id.txtAddAut);
        nextStarted(AddAuthorizationActivity.class);
        click(a, R.id.txtAddauthorization);
        nextStarted(AddAuthorizationActivity.class);
        click(a, R.id.imgAdd);
        AddAuthorizationActivity add = follow(AddAuthorizationActivity.class);
        // Ten digits fail the phone check. Validation then runs field by field, phone, name,
        // amount, zero amount, so each fix uncovers the next toast.
        type(add, R.id.edtPhone, "1390000002");
        click(add, R.id.txtConfirm);
        waitForToast("请输入正确的手机号");
        type(add, R.id.edtPhone, "13900000020");
        click(add, R.id.txtConfirm);
        waitForToast("姓名不能为空");
        type(add, R.id.edtName, "周八");
        click(add, R.id.txtConfirm);
        waitForToast("充值金额不能为空");
        type(add, R.id.edtBlace, "0.00");
        click(add, R.id.txtConfirm);
        waitForToast("充值金额不能为0");
        // None of the rejected submits reached the server; the staff count is still three.
        assertEquals(3, server.staff(USER).size());

        type(add, R.id.edtBlace, "50");
        click(add, R.id.txtConfirm);
        waitForToast("授权成功");
        assertTrue(add.isFinishing());
        assertEquals("周八", staff("13900000020").get("userName"));
        assertEquals(50.0, (Double) staff("13900000020").get("balance"), 0);
        // Granting 50 takes it from the company balance: 5000 − 50 = 4950. The dashboard then
        // reloads to four users.
        assertEquals(4950.0, server.balance(USER), 0);
        waitFor(() -> "4个".equals(text(a, R.id.txtAuthorized)));
        assertEquals("￥4950.00", text(a, R.id.txtBalance));
        assertEquals(4, rows(a));
    }

    @Test
    public void rechargeOneFromTheRowDialog() throws Exception {
        final MyAuthorizationActivity a = dashboard();
        click(row(a, 0, R.id.txtOperating));
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.txtConfirm));
        waitForToast("充值金额不能为空");
        // An empty amount closes the dialog as well as toasting, so it must be reopened for the
        // next attempt.
        assertTrue(!d.isShowing());

        click(row(a, 0, R.id.txtOperating));
        d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edtBlace)).setText("30");
        click(d.findViewById(R.id.txtConfirm));
        waitForToast("充值成功");
        // Recharging 30 moves it from the company to the user: 5000 − 30 = 4970 company, 900 + 30
        // = 930 granted, 200 + 30 = 230 for the row.
        waitFor(() -> "￥4970.00".equals(text(a, R.id.txtBalance)));
        assertEquals("￥930.00", text(a, R.id.txtTotalAuthAmount));
        assertEquals("230.00", ((TextView) row(a, 0, R.id.txtBalance)).getText().toString());
        assertEquals(230.0, (Double) staff("13800000002").get("balance"), 0);
    }

    @Test
    public void editChangesNamePhoneAndQuota() throws Exception {
        final MyAuthorizationActivity a = dashboard();
        click(row(a, 1, R.id.btnEdit));
        EditAuthorizationActivity e = follow(EditAuthorizationActivity.class);
        assertEquals("赵六", text(e, R.id.edtName));
        // The quota field is filled from the stored double, hence "100.0" rather than "100.00".
        assertEquals("100.0", text(e, R.id.edtBlace));
        type(e, R.id.edtName, "赵六六");
        type(e, R.id.edtPhone, "13900000021");
        type(e, R.id.edtBlace, "150");
        click(e, R.id.txtConfirm);
        waitForToast("编辑成功");
        assertTrue(e.isFinishing());
        // Changing the phone replaces the stored user number, so no entry remains under the old
        // one.
        assertNull(staff("13900000011"));
        assertEquals("赵六六", staff("13900000021").get("userName"));
        assertEquals(150.0, (Double) staff("13900000021").get("balance"), 0);
        // Raising the quota from 100 to 150 charges only the difference: 5000 − 50 = 4950.
        waitFor(() -> "￥4950.00".equals(text(a, R.id.txtBalance)));
        assertEquals("13900000021", ((TextView) row(a, 1, R.id.txtPhone)).getText().toString());
    }

    @Test
    public void unbindAfterConfirmRemovesTheUser() throws Exception {
        final MyAuthorizationActivity a = dashboard();
        click(row(a, 2, R.id.btnDelete));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deletion runs only after the positive button of the confirm dialog.
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        waitFor(() -> rows(a) == 2);
        assertNull(staff("13900000012"));
        assertEquals("2个", text(a, R.id.txtAuthorized));
    }

    @Test
    public void detailsShowTheGrantAndItsRechargeOpensTheEditForm() throws Exception {
        MyAuthorizationActivity a = dashboard();
        click(row(a, 0, R.id.layClick));
        final AuthorizationDetailsActivity d = follow(AuthorizationDetailsActivity.class);
        assertEquals("李四", text(d, R.id.txtName));
        assertEquals("13800000002", text(d, R.id.txtPhone));
        // The date arrives after the name and phone, so it is waited for separately.
        waitFor(() -> text(d, R.id.txtDate).length() > 0);
        assertEquals("2024-03-01", text(d, R.id.txtDate));
        assertEquals("200.00", text(d, R.id.txtCompanyBlance));
        assertEquals("500.00", text(d, R.id.txtTotalCompany));
        click(d, R.id.txtRecharge);
        Intent edit = nextStarted(EditAuthorizationActivity.class);
        // The recharge button passes the row's ListBean as a serializable extra to the edit form
        // and finishes the details screen.
        assertEquals("13800000002", ((AuthorizationResult.ListBean) edit.getSerializableExtra("AuthorizationResult")).getUserNo());
        assertTrue(d.isFinishing());
    }

    private BulkRechargeActivity bulk() throws Exception {
        MyAuthorizationActivity a = dashboard();
        click(a, R.id.txtBulk);
        final BulkRechargeActivity b = follow(BulkRechargeActivity.class);
        // Three laid-out children means every staff row can be ticked by index.
        waitFor(() -> ((RecyclerView) b.findViewById(R.id.rcyRecharge)).getChildCount() == 3);
        return b;
    }

    private static void tick(BulkRechargeActivity b, int i) {
        // Clicking a row toggles its tick; clicking it again unticks it.
        click(((RecyclerView) b.findViewById(R.id.rcyRecharge)).getChildAt(i));
    }

    @Test
    public void bulkRechargeGivesEachTickedUserTheAmountInOneCall() throws Exception {
        final BulkRechargeActivity b = bulk();
        assertEquals("￥5000.00", text(b, R.id.txtTotalBlance));
        tick(b, 0);
        tick(b, 2);
        type(b, R.id.edtRechargeAmount, "40");
        assertEquals("2", text(b, R.id.txtPeople));
        // The total is people × amount, shown as a double: 2 × 40 = 80.0.
        assertEquals("80.0", text(b, R.id.txtTotalAmount));
        click(b, R.id.txtConfirm);
        waitForToast("充值成功");
        assertEquals("80.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvRechargeTotal)).getText().toString());
        assertEquals(240.0, (Double) staff("13800000002").get("balance"), 0);
        assertEquals(100.0, (Double) staff("13900000011").get("balance"), 0);
        // Only the ticked rows 0 and 2 gain 40 (200 → 240, 0 → 40); row 1 keeps 100. The company
        // pays once: 5000 − 80 = 4920.
        assertEquals(40.0, (Double) staff("13900000012").get("balance"), 0);
        assertEquals(4920.0, server.balance(USER), 0);
        waitFor(() -> "￥4920.00".equals(text(b, R.id.txtTotalBlance)));
    }

    @Test
    public void bulkRechargeSelectionAndAmountRules() throws Exception {
        BulkRechargeActivity b = bulk();
        RecyclerView rv = b.findViewById(R.id.rcyRecharge);
        BulkRechargeAdapter adapter = (BulkRechargeAdapter) rv.getAdapter();
        // Checks run in order: empty amount, zero amount, then no user ticked.
        type(b, R.id.edtRechargeAmount, "");
        click(b, R.id.txtConfirm);
        waitForToast("充值金额不能为空");
        type(b, R.id.edtRechargeAmount, "0");
        click(b, R.id.txtConfirm);
        waitForToast("充值金额不能为0");
        type(b, R.id.edtRechargeAmount, "10");
        click(b, R.id.txtConfirm);
        waitForToast("请先选择您要充值的用户");

        click(b, R.id.cdAll);
        // Select-all ticks all three users: 3 × 10 = 30.0.
        assertEquals(3, adapter.getCheckedList().size());
        assertEquals("3", text(b, R.id.txtPeople));
        assertEquals("30.0", text(b, R.id.txtTotalAmount));
        tick(b, 1);
        assertEquals(2, adapter.getCheckedList().size());
        // Unticking the middle row leaves rows 0 and 2 in order, so index 1 is the last row's
        // user. It also clears select-all.
        assertEquals("13900000012", adapter.getCheckedList().get(1).getUserNo());
        assertTrue(!((CheckBox) b.findViewById(R.id.cdAll)).isChecked());
        assertEquals("2", text(b, R.id.txtPeople));
        tick(b, 1);
        // Re-ticking the last unticked row sets select-all back on.
        assertTrue(((CheckBox) b.findViewById(R.id.cdAll)).isChecked());
        click(b, R.id.txtConfirm);
        waitForToast("充值成功");
        assertEquals("30.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvRechargeTotal)).getText().toString());
        assertEquals(4970.0, server.balance(USER), 0);
        // Rounding is half-up on the decimal string (3.455 → 3.46). A value that prints in
        // exponent form, like "1.0E7", still comes out as plain two-decimal digits.
        assertEquals("3.46", NumUtils.bigDecimalMoney("3.455"));
        assertEquals("10000000.00", NumUtils.bigDecimalMoney(1.0E7 + ""));
    }

    /**
     * A lone "." must be refused as zero by the recharge dialog, the add form, the edit form and
     * the bulk screen. Nothing is charged and no user is added.
     */
    @Test
    public void aLoneDecimalPointIsRefusedAsZeroOnEveryAmountField() throws Exception {
        final MyAuthorizationActivity a = dashboard();
        click(row(a, 0, R.id.txtOperating));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edtBlace)).setText(".");
        click(d.findViewById(R.id.txtConfirm));
        waitForToast("充值金额不能为0");

        click(a, R.id.imgAdd);
        AddAuthorizationActivity add = follow(AddAuthorizationActivity.class);
        type(add, R.id.edtPhone, "13900000020");
        type(add, R.id.edtName, "周八");
        type(add, R.id.edtBlace, ".");
        // Resetting toasts first stops waitForToast from matching the identical toast the previous
        // form already showed.
        ShadowToast.reset();
        click(add, R.id.txtConfirm);
        waitForToast("充值金额不能为0");

        click(row(a, 1, R.id.btnEdit));
        EditAuthorizationActivity e = follow(EditAuthorizationActivity.class);
        type(e, R.id.edtBlace, ".");
        ShadowToast.reset();
        click(e, R.id.txtConfirm);
        waitForToast("充值金额不能为0");

        // bulk() logs in again and opens a fresh dashboard, so the screens left open above play no
        // part.
        BulkRechargeActivity b = bulk();
        tick(b, 0);
        type(b, R.id.edtRechargeAmount, ".");
        tick(b, 1);
        click(b, R.id.cdAll);
        assertEquals("3", text(b, R.id.txtPeople));
        // With "." as the amount, the total reads 0.0 even with three users ticked.
        assertEquals("0.0", text(b, R.id.txtTotalAmount));
        ShadowToast.reset();
        click(b, R.id.txtConfirm);
        waitForToast("充值金额不能为0");
        assertEquals(5000.0, server.balance(USER), 0);
        assertEquals(3, server.staff(USER).size());
    }
}
