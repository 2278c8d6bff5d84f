/*
 * Drives the bank card and payment phone screens against the local server. It covers binding a
 * card with ID and SMS-code checks, then signing; showing and changing a bound card; and binding
 * the payment phone, after which the app goes on by the account state. getCode taps the code
 * button and waits for its success toast. server.lastSmsCode supplies the code that was sent, so
 * each form can be submitted.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.content.Intent;
import android.os.Looper;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.fagrament.MyFraNewTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind a card (ID check, SMS code), sign, view and change the card, bind the payment phone. */
public class BankCardTest extends AppEnvironment {

    private void getCode(android.app.Activity act) throws Exception {
        // Resetting first stops a success toast from an earlier request from satisfying this wait.
        ShadowToast.reset();
        click(act, R.id.txt_yzm);
        waitForToast("获取成功");
    }

    @Test
    public void bindsACardThenSignsAndMeShowsItBound() throws Exception {
        login(NEW_USER, NEW_USER_PASSWORD);
        click(MyFraNewTest.openMe(), R.id.layMyBank);
        BindBankCardActivity b = follow(BindBankCardActivity.class);
        type(b, R.id.edt_bank, "6222020000000000001");
        type(b, R.id.edt_name, "李四");
        type(b, R.id.edt_card, "110105194912310021");
        type(b, R.id.edt_mobile, NEW_USER);
        getCode(b);
        click(b, R.id.txt_submit);
        // Submitting without a code is refused before the ID number is checked.
        waitForToast("请输入验证码");
        type(b, R.id.edt_yz, server.lastSmsCode(NEW_USER));
        click(b, R.id.txt_submit);
        waitForToast("身份证号输入有误");
        // The refused ID number left the stored user without a card.
        assertNull(server.user(NEW_USER).get("bankNo"));
        // This number differs from the refused one only in its last character.
        type(b, R.id.edt_card, "11010519491231002X");
        click(b, R.id.txt_submit);
        waitForToast("银行卡绑定成功");
        assertEquals("6222020000000000001", server.user(NEW_USER).get("bankNo"));
        // A successful bind starts SignActivity with type 2.
        assertEquals(2, nextStarted(SignActivity.class).getIntExtra("type", 0));

        SignActivity sign = start(SignActivity.class, new Intent(app, SignActivity.class).putExtra("type", 2));
        click(sign, R.id.txt_sign);
        waitForToast("签约成功");
        // The server stores the sign flag as the number 1.0, so it is compared as a double.
        assertEquals(1.0, server.user(NEW_USER).get("tlSignFlag"));
        HomeActivity home = MyFraNewTest.openMe();
        // Me reloads the account and shows the card as bound.
        waitFor(() -> "已绑定".equals(text(home, R.id.tvBankBinder)));
    }

    @Test
    public void showsTheBoundCardAndChangesIt() throws Exception {
        login(USER, USER_PASSWORD);
        click(MyFraNewTest.openMe(), R.id.layMyBank);
        BankCarInfoActivity c = follow(BankCarInfoActivity.class);
        // Card details load asynchronously; the card number appearing marks the load as done.
        waitFor(() -> "6222021234567890123".equals(text(c, R.id.edt_bank)));
        assertEquals("王小明", text(c, R.id.edt_name));
        assertEquals(USER, text(c, R.id.txtmobile));
        type(c, R.id.edt_bank, "6222029999999999999");
        getCode(c);
        type(c, R.id.edt_yz, server.lastSmsCode(USER));
        click(c, R.id.txt_submit);
        waitForToast("银行卡修改成功");
        assertEquals("6222029999999999999", server.user(USER).get("bankNo"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void bindsThePaymentPhoneAndGoesOnByTheAccountState() throws Exception {
        login(USER, USER_PASSWORD);
        MyFraNewTest.openMe();
        BindingTelActivity t = start(BindingTelActivity.class, new Intent(app, BindingTelActivity.class).putExtra("type", 1));
        // Its bind answer goes on by the account flags, asked for in init and again in onResume.
        settle();
        type(t, R.id.edt_mobile, "13800000009");
        getCode(t);
        // No second code until the countdown has run out.
        assertFalse(t.findViewById(R.id.txt_yzm).isEnabled());
        // Advancing 60 seconds of looper time runs the countdown out, which re-enables the button
        // and restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(t.findViewById(R.id.txt_yzm).isEnabled());
        assertEquals("获取验证码", text(t, R.id.txt_yzm));
        type(t, R.id.edt_yz, server.lastSmsCode("13800000009"));
        click(t, R.id.txt_next);
        waitForToast("绑定成功");
        assertEquals("13800000009", server.user(USER).get("tlPhone"));
        assertTrue(t.isFinishing());

        login(NEW_USER, NEW_USER_PASSWORD);
        // With no type extra and a fresh account, binding the phone leads on to
        // BindBankCardActivity with type 3.
        BindingTelActivity n = start(BindingTelActivity.class);
        settle();
        type(n, R.id.edt_mobile, NEW_USER);
        getCode(n);
        type(n, R.id.edt_yz, server.lastSmsCode(NEW_USER));
        click(n, R.id.txt_next);
        waitForToast("绑定成功");
        assertEquals(1.0, server.user(NEW_USER).get("tlBindPhone"));
        assertEquals(3, nextStarted(BindBankCardActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void bindsTheCardChangesItAndBindsThePhoneWithNoSavedUser() throws Exception {
        login(NEW_USER, NEW_USER_PASSWORD);
        BindBankCardActivity b = start(BindBankCardActivity.class);
        type(b, R.id.edt_bank, "6222020000000000002");
        type(b, R.id.edt_name, "李四");
        type(b, R.id.edt_card, "11010519491231002X");
        type(b, R.id.edt_mobile, NEW_USER);
        getCode(b);
        type(b, R.id.edt_yz, server.lastSmsCode(NEW_USER));
        click(b, R.id.txt_submit);
        waitForToast("银行卡绑定成功");
        // Here the bind finishes its own screen as well as starting SignActivity.
        assertTrue(b.isFinishing());
        nextStarted(SignActivity.class);

        BankCarInfoActivity c = start(BankCarInfoActivity.class);
        // The phone field is filled from the server, and the test waits for it before editing the
        // card.
        waitFor(() -> NEW_USER.equals(text(c, R.id.txtmobile)));
        type(c, R.id.edt_bank, "6222029999999999998");
        getCode(c);
        type(c, R.id.edt_yz, server.lastSmsCode(NEW_USER));
        click(c, R.id.txt_submit);
        waitForToast("银行卡修改成功");
        assertEquals("6222029999999999998", server.user(NEW_USER).get("bankNo"));
        // Changing the card also leads to SignActivity.
        nextStarted(SignActivity.class);

        BindingTelActivity t = start(BindingTelActivity.class);
        settle();
        type(t, R.id.edt_mobile, NEW_USER);
        getCode(t);
        type(t, R.id.edt_yz, server.lastSmsCode(NEW_USER));
        click(t, R.id.txt_next);
        waitForToast("绑定成功");
        assertEquals(1.0, server.user(NEW_USER).get("tlBindPhone"));
        // This account already has a card from above, so binding the phone goes to SignActivity
        // with type 2 rather than to the card form.
        assertEquals(2, nextStarted(SignActivity.class).getIntExtra("type", 0));
    }
}
