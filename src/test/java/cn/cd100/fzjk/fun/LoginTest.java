/*
 * Drives LoginActivity, RegisterActivity and ForgetPwdActivity through their views against the
 * BackendServer, and checks the toasts, the countdown on the get-code button, the saved login in
 * SharedPrefUtil and the activities started next. Helpers find fields inside the login tab
 * fragments, switch to the password tab, and step the clock in 16 ms frames while the
 * choreographer is paused, so the countdown can be read second by second. SMS codes come from the
 * server's lastSmsCode, and logins made with AppEnvironment.login set up the forced-logout and
 * own-logout cases. One test closes each screen before its code answer is handled and gathers any
 * crash from the main thread's uncaught exception handler.
 */
package cn.cd100.fzjk.fun;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.Lunch_Act;
import cn.cd100.fzjk.fun.mine.AddressActivity;
import cn.cd100.fzjk.fun.mine.SettingActivity;
import cn.cd100.fzjk.fun.widget.LogoutDialog;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by code and by password, guest, register, reset password, forced and own logout. */
public class LoginTest extends AppEnvironment {

    /** A field of the login tab (0 code, 1 password). */
    private static TextView field(LoginActivity login, int tab, int id) {
        // Comparing the two booleans with == picks the LoginPasswordFragment for tab 1 and the
        // first other fragment for tab 0; null if no fragment matches.
        for (android.support.v4.app.Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginPasswordFragment == (tab == 1)) return f.getView().findViewById(id);
        }
        return null;
    }

    private static void passwordTab(LoginActivity login) {
        // The tab has no id of its own, so it is found by its title text inside magicIndicator.
        click(byText(login.findViewById(R.id.magicIndicator), "口令登录"));
    }

    /**
     * With the choreographer paused (so that the countdown moves only with the clock) a pending
     * layout holds back the answers, so this lets frames pass, 16 ms each, until the toast shows.
     */
    private static void tickUntilToast(String text) throws Exception {
        // Gives up with an assertion after ten seconds of wall time; the sleep leaves the
        // background request thread time to answer between frames.
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowToast.showedToast(text)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
    }

    /** A password the user typed shows in no log line, the request log of the app's client among them. */
    private static void assertNotLogged(String password) {
        // String.valueOf turns a null message into "null", so a log line without a message cannot
        // throw here.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(password));
        }
    }

    /**
     * The signed-out state the tests expect: empty phone, no login info, no follows and login type
     * 0.
     */
    private static void assertLoggedOut(android.content.Context from) {
        assertEquals("", SharedPrefUtil.getLoginPhone(from));
        assertNull(SharedPrefUtil.getLoginInfo(from));
        assertNull(SharedPrefUtil.getAttentionInfo(from));
        assertEquals(0, SharedPrefUtil.getLoginType(from));
    }

    @Test
    public void smsLoginSavesTheLoginAndOpensHomeAndLaterLaunchesGoStraightHome() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        field(login, 0, R.id.et_phone).setText(USER);
        TextView getCode = field(login, 0, R.id.tv_yzm);
        // Paused before the click, so the countdown only moves when the test moves the looper's
        // clock.
        ShadowChoreographer.setPaused(true);
        click(getCode);
        tickUntilToast("发送成功,请注意查收");
        assertEquals("重新发送(60s)", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of clock after the first tick, the countdown reads 60 - 2 = 58.
        assertEquals("重新发送(58s)", getCode.getText().toString());
        // Sixty more seconds take the countdown well past zero, so the button has its reset text
        // and can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        ShadowChoreographer.setPaused(false);
        // Unpaused and given one frame, so the pending layout is done before the next clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        field(login, 0, R.id.et_yzm).setText("0");
        click(login, R.id.tv_login);
        waitForToast("验证码错误");
        // The code the server issued for the send above, so this second attempt is expected to log
        // in.
        field(login, 0, R.id.et_yzm).setText(server.lastSmsCode(USER));
        click(login, R.id.tv_login);
        waitFor(() -> login.isFinishing());
        nextStarted(HomeActivity.class);
        assertEquals(USER, SharedPrefUtil.getLoginPhone(app));
        assertEquals(3, SharedPrefUtil.getAttentionInfo(app).size());
        // 3 is min(3, 2) + 1 for the three saved follows, the rule AppEnvironment.login copies.
        assertEquals(3, SharedPrefUtil.getLoginType(app));
        assertFalse(SharedPrefUtil.getLoginInfo(app).getSecret().isEmpty());

        SharedPrefUtil.saveAgreeBoolean(app, "LaunchActivity2");
        start(Lunch_Act.class);
        // With the agreement flag saved and the login still kept, 800 ms of clock is enough for
        // Lunch_Act to open HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        nextStarted(HomeActivity.class);
    }

    @Test
    public void passwordLoginShowsAndHidesThePasswordRefusesAWrongOneAndSetsTheTypeByFollows() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        passwordTab(login);
        TextView psd = field(login, 1, R.id.et_psd);
        click(field(login, 1, R.id.checkbox));
        // Only the variation bits are compared, because the class bits of the input type stay the
        // same when the checkbox is toggled.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psd.getInputType() & InputType.TYPE_MASK_VARIATION);
        click(field(login, 1, R.id.checkbox));
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, psd.getInputType() & InputType.TYPE_MASK_VARIATION);
        field(login, 1, R.id.et_phone).setText(NEW_USER);
        psd.setText("wrong1");
        click(login, R.id.tv_login);
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        psd.setText(NEW_USER_PASSWORD);
        click(login, R.id.tv_login);
        waitFor(() -> login.isFinishing());
        nextStarted(HomeActivity.class);
        assertEquals(NEW_USER, SharedPrefUtil.getLoginPhone(app));
        // NEW_USER follows nothing, so the type is min(0, 2) + 1 = 1.
        assertEquals(1, SharedPrefUtil.getLoginType(app));

        SharedPrefUtil.removeLoginPhone(app);
        LoginActivity again = start(LoginActivity.class);
        passwordTab(again);
        field(again, 1, R.id.et_phone).setText("13800000003");
        field(again, 1, R.id.et_psd).setText("111111");
        click(again, R.id.tv_login);
        waitFor(() -> again.isFinishing());
        // 2 is what min(n, 2) + 1 gives for exactly one follow, which is what the server has for
        // this third account.
        assertEquals(2, SharedPrefUtil.getLoginType(app));
    }

    @Test
    public void badPhonesAndEmptyFieldsShowTheirMessageAndSendNothing() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        TextView getCode = field(login, 0, R.id.tv_yzm);
        click(getCode);
        // These checks run before any request, so the toast is already shown when click returns
        // and no waiting is needed.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a mobile number, so both buttons show the wrong-number toast.
        field(login, 0, R.id.et_phone).setText("1380000000");
        click(getCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The countdown never started, so the button still shows its first label.
        assertEquals("获取验证码", getCode.getText().toString());
        field(login, 0, R.id.et_phone).setText(USER);
        click(login, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        passwordTab(login);
        field(login, 1, R.id.et_phone).setText(USER);
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No code was issued for USER, which shows that no send request reached the server.
        assertNull(server.lastSmsCode(USER));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFailedSendShowsTheServersMessageAndResetsTheCountdown() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        field(login, 0, R.id.et_phone).setText("13900000000");
        TextView getCode = field(login, 0, R.id.tv_yzm);
        ShadowChoreographer.setPaused(true);
        click(getCode);
        // The server refuses this number; its message is shown and the countdown goes straight
        // back to its reset state.
        tickUntilToast("该手机号未注册");
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    /** Taps get-code and closes the screen before the main looper runs again, so before the answer is handled. */
    private static void closeWhileSending(ActivityController<?> screen, View getCode) throws Exception {
        // performClick, unlike the click helper, does not idle, so the answer cannot be handled
        // before destroy runs.
        getCode.performClick();
        screen.pause().stop().destroy();
        // settle waits for the request and for any request its answer sends, so the handler runs
        // against the destroyed screen.
        settle();
    }

    /**
     * Each screen is closed while its code request (refused by the stand-in) is pending. A crash in the answer's
     * handler goes to the main thread's uncaught exception handler, as on a device.
     */
    @Test
    public void aCodeRequestFailingAfterItsScreenIsClosedDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // A crash on the main thread is collected here rather than ending the run; the finally
        // below removes the handler so later tests are not affected.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        field(login.get(), 0, R.id.et_phone).setText("13900000000");
        ActivityController<ForgetPwdActivity> forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        type(forget.get(), R.id.et_name, "13900000000");
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        // A phone that is already registered, so the register screen's send is refused as well.
        type(reg.get(), R.id.et_phone, USER);
        try {
            closeWhileSending(login, field(login.get(), 0, R.id.tv_yzm));
            closeWhileSending(forget, forget.get().findViewById(R.id.tv_yzm));
            closeWhileSending(reg, reg.get().findViewById(R.id.tv_yzm));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Compared as a string so that a failure prints the crashes themselves.
        assertEquals("[]", crashes.toString());
        assertTrue(ShadowToast.showedToast("该手机号未注册") && ShadowToast.showedToast("发送失败，请重新发送"));
    }

    @Test
    public void aRecreatedLoginScreenLogsInFromItsRestoredTabs() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The recreated activity gets its tab fragments back from the fragment manager, and
        // field() must find the restored ones for the login to go through.
        controller.recreate();
        idle();
        LoginActivity login = controller.get();
        passwordTab(login);
        field(login, 1, R.id.et_phone).setText(USER);
        field(login, 1, R.id.et_psd).setText(USER_PASSWORD);
        click(login, R.id.tv_login);
        waitFor(() -> login.isFinishing());
        assertEquals(USER, SharedPrefUtil.getLoginPhone(app));
    }

    @Test
    public void skipOpensHomeWithoutALogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.iv_skip);
        // The started HomeActivity is built and must stay open; the login screen itself is not
        // checked.
        assertFalse(follow(HomeActivity.class).isFinishing());
        click(login, R.id.tv_registered);
        click(follow(RegisterActivity.class), R.id.iv_skip);
        nextStarted(HomeActivity.class);
        assertEquals("", SharedPrefUtil.getLoginPhone(app));
    }

    @Test
    public void registerCreatesAnAccountThatCanLogInAndRefusesAKnownPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_registered);
        RegisterActivity reg = follow(RegisterActivity.class);
        type(reg, R.id.et_phone, USER);
        click(reg, R.id.tv_yzm);
        // A registered phone cannot get a registration code.
        waitForToast("发送失败，请重新发送");
        type(reg, R.id.et_name, "新用户");
        type(reg, R.id.et_yzm, "123456");
        type(reg, R.id.et_psd, "abc123");
        click(reg, R.id.tv_register);
        // Even with every field filled in, registering a known phone is refused by the server.
        waitForToast("该手机号已注册");

        String phone = "13900000009";
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.tv_yzm);
        waitForToast("发送成功,请注意查收");
        type(reg, R.id.et_yzm, server.lastSmsCode(phone));
        click(reg, R.id.tv_register);
        waitForToast("注册成功！");
        // Success closes the form and opens LoginActivity; the server keeps the name that was
        // typed.
        follow(LoginActivity.class);
        assertEquals("新用户", server.user(phone).get("userName"));
        login(phone, "abc123");
        assertEquals(phone, SharedPrefUtil.getLoginPhone(app));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        type(forget, R.id.et_name, USER);
        click(forget, R.id.tv_yzm);
        waitForToast("发送成功,请注意查收");
        type(forget, R.id.et_yzm, server.lastSmsCode(USER));
        type(forget, R.id.et_psd, "newpw1");
        click(forget, R.id.tv_register);
        waitForToast("修改成功！");
        assertTrue(forget.isFinishing());
        assertEquals("newpw1", server.user(USER).get("password"));
        // The okhttp request log masks every parameter value of the reset request.
        assertTrue(ShadowLog.getLogsForTag("okhttp").stream().anyMatch(l -> l.msg.equals("intercept.paramsStr = mobile=***&code=***&password=***")));
        assertNotLogged("newpw1");
        // Logging in with the new password has to succeed, so the old one no longer matters.
        login(USER, "newpw1");
    }

    @Test
    public void aLostLoginShowsTheLogoutDialogWhoseButtonClearsAndOpensLogin() throws Exception {
        login(USER, USER_PASSWORD);
        // With the session dropped, the first authorised request AddressActivity sends gets the
        // logout answer.
        server.dropSessions(USER);
        HomeActivity home = start(HomeActivity.class);
        AddressActivity address = start(AddressActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        LogoutDialog dialog = (LogoutDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", dialog.getTvMessage().getText().toString());
        click(dialog.getTvExit());
        nextStarted(LoginActivity.class);
        // The dialog's exit button finishes every open screen, not only the one whose request
        // failed.
        assertTrue(home.isFinishing() && address.isFinishing());
        assertLoggedOut(app);
    }

    @Test
    public void logoutFromMeAndFromSettingsClearsAndLandsOnLogin() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        // Opens the navigation tab whose title is 我, which holds the tvExit button.
        click(byText(home.findViewById(R.id.navigationBar), "我"));
        click(home, R.id.tvExit);
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Intent intent = nextStarted(LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK clears the back stack, so back from the login screen cannot
        // return to the signed-in screens.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        assertLoggedOut(app);

        login(USER, USER_PASSWORD);
        SettingActivity settings = start(SettingActivity.class);
        // lay3 brings up the same kind of confirm dialog, and confirming it clears the login the
        // same way.
        click(settings, R.id.lay3);
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        nextStarted(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertLoggedOut(app);
    }
}
