/*
 * Handles push broadcasts by branching on the intent action. It logs the registration event, posts
 * custom message text to the default EventBus, logs the extras of a received notification, and
 * opens HomeActivity when a notification is opened. Any other action is only logged.
 */
package cn.cd100.fzjk.fun.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //Bundle：本质是map 自定义的消息
        Bundle bundle = intent.getExtras();
        //领取唯一识别码
        String registrationID = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        LogUtils.d("onReceive - " + intent.getAction() + ", extras: " + bundle);
        LogUtils.d("onReceive2 - " + registrationID);
        LogUtils.d("bundle - " + bundle);


        // The constant is compared first, so a null action does not throw and reaches the final
        // else branch.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

            LogUtils.d("JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.d("接受到推送下来的自定义消息");
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            // The message is posted as a plain String event, so any subscriber on the default bus
            // that takes a String receives it.
            EventBus.getDefault().post(msg);
            LogUtils.d(msg);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.d("接受到推送下来的通知");
            String title = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            // This reads the extras payload, not the notification text, and only logs it.
            String content = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.d(content);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // A receiver's Context is not an Activity, so starting an activity from it needs the
            // new-task flag that is added on the next line.
            Intent homeIntent = new Intent(context, HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //打开一个Activity并默认启动该Activity所属的回退栈
            context.startActivity(homeIntent);


        } else {
            LogUtils.d("Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {

        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String msg = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

    }

    private void openNotification(Context context, Bundle bundle) {

    }
}
