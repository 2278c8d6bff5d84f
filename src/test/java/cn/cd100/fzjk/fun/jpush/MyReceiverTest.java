/*
 * Sends the push SDK's broadcast actions to the app and checks what MyReceiver does with them:
 * registration at launch writes a BigHome log line, a custom message reloads the new-member
 * marquee on HomeActivity and the commission on MyWalte_Act, and an opened notification starts
 * HomeActivity in a new task.
 */
package cn.cd100.fzjk.fun.jpush;

import android.content.Intent;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.Lunch_Act;
import cn.cd100.fzjk.fun.main.MyWalte_Act;

import cn.jpush.android.api.JPushInterface;

import com.sunfusheng.marqueeview.MarqueeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** The push service's broadcasts to MyReceiver. */
public class MyReceiverTest extends AppEnvironment {

    private void push(String action, String key, String value) {
        // Sent within the app's package with its package name as category, and idled so the
        // receiver has run before push returns.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName()).putExtra(key, value));
        idle();
    }

    @Test
    public void registrationAtLaunchReachesTheReceiver() {
        start(Lunch_Act.class);
        assertTrue(ShadowLog.getLogsForTag("BigHome").stream().anyMatch(l -> l.msg.equals("JPush用户注册成功")));
    }

    @Test
    public void customMessageReloadsFollowsAndWalletAndAnOpenedNotificationOpensHome() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        home.getNavigationBar().selectTab(1);
        MarqueeView newMembers = home.findViewById(R.id.marqueeview);
        TextView commission = start(MyWalte_Act.class).findViewById(R.id.tvFee);
        waitFor(() -> newMembers.getChildCount() > 0 && commission.length() > 0);
        // Both views are emptied so that the next waitFor can only pass once the custom message
        // has loaded them again.
        newMembers.removeAllViews();
        commission.setText("");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "新会员加入");
        waitFor(() -> newMembers.getChildCount() > 0 && commission.length() > 0);

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "您有新的订单");
        // Started from a receiver with no activity context, the HomeActivity intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((nextStarted(HomeActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
