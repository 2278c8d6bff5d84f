/*
 * Runs the full-screen launch screen. It starts the push SDK and logs its registration ID. If the
 * user has not accepted before, it asks them to accept the privacy policy and user agreement in a
 * dialog; otherwise it moves on. Moving on waits 800 ms, then opens the home screen when a login
 * phone is stored or the login screen when none is, and closes itself. Accepting saves the flag
 * under "LaunchActivity2" and moves on. Closing the dialog just ends the activity, so the dialog
 * appears again on the next launch.
 */
package cn.cd100.fzjk.fun.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseLunchActivity;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.launcher.LauncherView;
import cn.cd100.fzjk.utils.LogUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.Util;
import cn.jpush.android.api.JPushInterface;

public class Lunch_Act extends BaseLunchActivity {

    @BindView(R.id.load_view)
    LauncherView launcherView;
    private boolean isAgree;
    private Dialog dialog;
    @Override
    public int getContentView() {
        // requestWindowFeature only takes effect before the content view is set, so the window is
        // configured here, before the layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.lunch_activity;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        LogUtils.w("deviceId","启动推送");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String registrationID = JPushInterface.getRegistrationID(this);

        LogUtils.w("deviceId",registrationID);



        // This key must match the one passed to saveAgreeBoolean, or the dialog would show on
        // every launch.
        isAgree = SharedPrefUtil.getAgree(this, "LaunchActivity2");
        if (!isAgree) {
            showDialog();
        } else {
            statActivity();
        }

    }

    private void statActivity() {
        // finish() runs after the chosen screen starts, so pressing back there does not return to
        // this launch screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String phone = SharedPrefUtil.getLoginPhone(Lunch_Act.this);
                if (!TextUtils.isEmpty(phone)) {
                    toActivity(HomeActivity.class);
                } else {
                    toActivity(LoginActivity.class);
                }
                finish();
            }
        }, 800);
    }

    private void showDialog() {

        dialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.agree_views, null);
        dialog.setContentView(view);

        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvInfo = view.findViewById(R.id.tvInfo);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvAgree = view.findViewById(R.id.tvAgree);

        String strAgree = getResources().getString(R.string.agree);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(strAgree);
        // The span bounds are fixed character offsets into the R.string.agree text, so they must
        // change whenever that text changes. An end offset past the string length makes setSpan
        // throw.
        spannableString.setSpan(new TextClick(), 62, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextClick2(), 69, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        tvInfo.setText(spannableString);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves nothing, so the stored flag stays unset and the dialog returns
                // on the next launch.
                dialog.dismiss();
                isAgree = false;
                finish();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isAgree = true;
                SharedPrefUtil.saveAgreeBoolean(Lunch_Act.this, "LaunchActivity2");
                statActivity();
            }
        });
        Util.setWithDialogSet(this, dialog);
    }

    /**
     * Opens AgreeActivity with the privacy-policy title. updateDrawState only sets the colour and
     * does not call super, so the link is drawn without an underline.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Lunch_Act.this, AgreeActivity.class);
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.c2));
        }
    }

    /**
     * Same as TextClick, but opens AgreeActivity with the user-agreement title.
     */
    private class TextClick2 extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Lunch_Act.this, AgreeActivity.class);
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.c2));
        }
    }
}
