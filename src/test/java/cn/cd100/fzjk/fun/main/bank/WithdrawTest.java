/*
 * Drives the withdrawal flow end to end against the test server: from the 我 tab into the wallet,
 * into the withdrawal form, through the SMS-code dialog and on to the success page. The helpers
 * wallet and tapFirst are shared by the tests. The bind-card test keeps the wallet it opened first
 * and taps its first row again after binding, when that row leads to the form instead of to
 * binding. Amounts are checked both on screen and on the server, so each test depends on the
 * seeded balances of its account.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.MyWalte_Act;
import cn.cd100.fzjk.fun.main.fagrament.MyFraNewTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet, withdrawal with the bank phone's SMS code, success page. */
public class WithdrawTest extends AppEnvironment {

    /** 我 -> 我的钱包, waits for its rows and taps the first. */
    private MyWalte_Act wallet(int rows) throws Exception {
        // The wallet is reached from the 我 tab, opened the same way as in the tab's own tests.
        click(MyFraNewTest.openMe(), R.id.layWaltet);
        MyWalte_Act wallet = follow(MyWalte_Act.class);
        RecyclerView list = wallet.findViewById(R.id.rcyWalte);
        // rows is the number of wallet rows the seed gives this user; waiting for exactly that
        // count keeps the tap from landing before the adapter is filled.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        tapFirst(wallet);
        return wallet;
    }

    private static void tapFirst(MyWalte_Act wallet) {
        // idle lets pending layout run first: findViewHolderForAdapterPosition gives null for a
        // position that is not laid out yet, and the click would then fail.
        idle();
        RecyclerView list = wallet.findViewById(R.id.rcyWalte);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layWalteClick));
    }

    @Test
    public void withdrawsPartOfAnAccountAfterTheSmsCheck() throws Exception {
        login(USER, USER_PASSWORD);
        MyWalte_Act wallet = wallet(2);
        assertEquals("1636.50", text(wallet, R.id.tvFee));
        WithApplicationActivity w = follow(WithApplicationActivity.class);
        // The form fills its amount and card line from the server, so both are awaited before they
        // are read.
        waitFor(() -> "5000".equals(text(w, R.id.txt_withdrawAmount)) && !text(w, R.id.txt_Id).isEmpty());
        assertEquals("尾号为0123银行卡", text(w, R.id.txt_Id));
        assertEquals("T+1", text(w, R.id.txt_withdrawArrive));
        // The field keeps at most two decimals by cutting off: 100.456 becomes 100.45, not the
        // rounded 100.46.
        type(w, R.id.edt_num, "100.456");
        assertEquals("100.45", text(w, R.id.edt_num));
        click(w, R.id.txt_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.txt_verify));
        waitForToast("获取成功");
        TextView code = dialog.findViewById(R.id.pass_view);
        // Picks a code that surely differs from the one the server sent: 000000, unless that was
        // the sent code, then 111111. The first submit must therefore be rejected.
        code.setText("000000".equals(server.lastSmsCode(USER)) ? "111111" : "000000");
        click(dialog.findViewById(R.id.tvSure));
        waitForToast("验证码错误");
        // The second submit uses the server's real code and closes the form.
        code.setText(server.lastSmsCode(USER));
        click(dialog.findViewById(R.id.tvSure));
        waitFor(w::isFinishing);
        WithSuccessActivity done = follow(WithSuccessActivity.class);
        assertEquals(1180.05, server.advisable("C1001"), 0.001);
        assertTrue(text(done, R.id.tvPayFee).contains("100.45"));
        // The wallet refreshes to 1636.50 - 100.45 = 1536.05.
        waitFor(() -> "1536.05".equals(text(wallet, R.id.tvFee)));
    }

    @Test
    public void amountIsCappedAndAllFillsIt() throws Exception {
        login(USER, USER_PASSWORD);
        WithApplicationActivity w = start(WithApplicationActivity.class, new Intent(app, WithApplicationActivity.class)
                .putExtra("sysAccount", "M002").putExtra("fee", "356.00").putExtra("accountId", "C1002"));
        waitFor(() -> !text(w, R.id.txt_Id).isEmpty());
        type(w, R.id.edt_num, "400");
        // With 356.00 passed in as fee, 400 is capped to 356.00, and a leading dot gets a 0 in
        // front.
        assertEquals("356.00", text(w, R.id.edt_num));
        type(w, R.id.edt_num, ".5");
        assertEquals("0.5", text(w, R.id.edt_num));
        type(w, R.id.edt_num, "");
        click(w, R.id.txt_all_with);
        assertEquals("356.00", text(w, R.id.edt_num));
    }

    @Test
    public void unboundUserIsSentToBindACardThenWithdraws() throws Exception {
        String phone = "13800000003";
        login(phone, "111111");
        WithApplicationActivity w = start(WithApplicationActivity.class, new Intent(app, WithApplicationActivity.class)
                .putExtra("sysAccount", "M005").putExtra("fee", "88.00").putExtra("accountId", "C1003"));
        // Without a bound card the form closes itself at once and hands over to binding.
        waitFor(w::isFinishing);
        // The answer is not read on for a card number it has not got.
        assertFalse(ShadowLog.getLogsForTag("BaseSubscriber").stream().anyMatch(l -> l.msg.equals("BaseSubscriber.onError")));
        nextStarted(BindBankCardActivity.class);

        // This user has one wallet row, and tapping it opens binding because no card is bound yet.
        MyWalte_Act wallet = wallet(1);
        BindBankCardActivity b = follow(BindBankCardActivity.class);
        type(b, R.id.edt_bank, "6222020000000000003");
        type(b, R.id.edt_name, "张三");
        type(b, R.id.edt_card, "440106198503010019");
        type(b, R.id.edt_mobile, phone);
        click(b, R.id.txt_yzm);
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(b, R.id.edt_yz, server.lastSmsCode(phone));
        click(b, R.id.txt_submit);
        waitFor(b::isFinishing);
        // After binding, the same first row of the wallet opened above leads to the withdrawal
        // form for account C1003 rather than to binding.
        tapFirst(wallet);
        assertEquals("C1003", nextStarted(WithApplicationActivity.class).getStringExtra("accountId"));
    }
}
