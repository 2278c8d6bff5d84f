/*
 * Covers the splash screen. On first run it shows a consent dialog whose two links open the policy
 * texts; agreeing stores the consent flag and routes to login, and closing quits. Once consent is
 * stored, it skips the dialog and routes by the saved login. after800ms advances the main looper
 * so the splash's delayed routing can run before the result is checked.
 */
package cn.cd100.fzjk.fun.main;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import java.time.Duration;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, its consent dialog and the routing after it. */
public class LaunchTest extends AppEnvironment {

    /**
     * The tests rely on the splash's delayed routing being due within 800 ms of looper time.
     */
    private static void after800ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void firstRunAsksConsentItsLinksOpenTheTextsAndAgreeingRoutesToLogin() {
        Lunch_Act lunch = start(Lunch_Act.class);
        // getLatestDialog returns the dialog most recently shown, here the consent dialog opened
        // by the splash.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView info = dialog.findViewById(R.id.tvInfo);
        Spanned text = (Spanned) info.getText();
        // The test relies on links[0] spanning 《隐私政策》 and links[1] opening the user agreement;
        // each onClick is called directly with the info view.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(info);
        assertEquals("隐私政策", nextStarted(AgreeActivity.class).getStringExtra("title"));
        links[1].onClick(info);
        // follow is used here instead of nextStarted so the created AgreeActivity's title view can
        // be read.
        AgreeActivity agree = follow(AgreeActivity.class);
        assertEquals("用户协议", text(agree, R.id.title_text));

        click(dialog.findViewById(R.id.tvAgree));
        assertFalse(dialog.isShowing());
        after800ms();
        assertTrue(lunch.isFinishing());
        LoginActivity login = follow(LoginActivity.class);
        // Agreeing stores a flag under the "LaunchActivity2" key; the second test sets that same
        // key to skip the dialog.
        assertTrue(SharedPrefUtil.getAgree(app, "LaunchActivity2"));
        assertTrue(login.findViewById(R.id.viewPager) != null);
    }

    @Test
    public void closingTheDialogQuitsAndLaterLaunchesRouteByTheSavedPhone() {
        Lunch_Act lunch = start(Lunch_Act.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));
        assertTrue(lunch.isFinishing());
        after800ms();
        // Closing finishes the splash without routing anywhere, even after the delay has passed.
        assertNull(shadowOf(app).getNextStartedActivity());

        SharedPrefUtil.saveAgreeBoolean(app, "LaunchActivity2");
        login(USER, USER_PASSWORD);
        // Reset drops the recorded dialog, so the null check below only sees what this second
        // launch shows.
        ShadowDialog.reset();
        start(Lunch_Act.class);
        assertNull(ShadowDialog.getLatestDialog());
        after800ms();
        // With consent saved and a user logged in, the splash goes to Home instead of Login.
        nextStarted(HomeActivity.class);
    }
}
