/*
 * Base for the launch screens, matching BaseActivity except that onCreate requests no permissions.
 * onCreate sets the subclass's layout, locks portrait, runs init and registers with App. It
 * carries the same loading dialog with back-press dismissal, and the same logout dialog that
 * clears push, IM and stored login data before calling App.finishAllActivity.
 */
package cn.cd100.fzjk.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.request.IBase;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.widget.LogoutDialog;
import cn.cd100.fzjk.utils.GlideUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

/**
 * 初始界面不添加权限检查
 */
public abstract class BaseLunchActivity extends AppCompatActivity implements IBase {

    static {
        //开启 VectorDrawable 的兼容支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Null until the first logout call, then reused for the activity's life.
     */
    private LogoutDialog logoutdialog;

    /**
     * Null until showLoadView first runs; one instance per activity after that.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so init can find its views.
        setContentView(getContentView());
        //固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
        // Last step of onCreate; no permission prompt follows, unlike BaseActivity.
        App.addActivity(this);
    }

    /**
     * 调用Activity 的跳转方法
     *
     * @param cls
     */
    protected void toActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Hides the loading dialog first so it does not outlive the activity.
        hideLoadView();
        super.onBackPressed();
    }

    public void showLoadView() {
        showLoadDiaolog();
    }


    private void showLoadDiaolog() {
        // Inflates the loading layout and starts the GIF only on the first call.
        if (dialog == null) {
            dialog = new Dialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout
                    .dialog_loading, null, false);
            final ImageView iv = inflate.findViewById(R.id.imageView);
            dialog.setContentView(inflate);
            GlideUtils.loadGif(this, R.drawable
                    .loading_animation, iv);
            dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
            // The back key may cancel it; outside taps may not.
            dialog.setCancelable(true);
        }
        // No second show while visible, and none once the activity is finishing.
        if (!dialog.isShowing() && !BaseLunchActivity.this.isFinishing()) {
            dialog.show();
            Window nyWindow = dialog.getWindow();
            if (nyWindow != null) {
                // Transparent background so only the loading view shows, applied after show once
                // the window exists.
                nyWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            }

        }

    }

    public void hideLoadView() {
        // No effect if the dialog was never built or is hidden.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void logout(String message) {
        // A hidden existing dialog is shown again and one already showing stays. Only the first call
        // builds one.
        if (logoutdialog != null && !logoutdialog.isShowing()) {
            logoutdialog.show();
        } else if (logoutdialog == null) {
            logoutdialog = new LogoutDialog(this, R.style.adilog);
            logoutdialog.show();
        }
        // Applied on every call, so back and outside taps cannot close it.
        logoutdialog.setCancelable(false);//点外部不可取消
        logoutdialog.setCanceledOnTouchOutside(false);
        // Null or empty keeps the previous text.
        if (!TextUtils.isEmpty(message)) {
            logoutdialog.getTvMessage().setText(message);
        }
        // Each call installs a new listener in place of the old one.
        logoutdialog.getTvExit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击退出按钮移除所有activity生命周期
                Intent intent = new Intent(BaseLunchActivity.this, LoginActivity.class);
                // Login screen first, then alias, IM session and four stored entries are cleared,
                // and App.finishAllActivity comes last.
                startActivity(intent);
                // 调用JPush 接口来删除Alias。
                JPushInterface.deleteAlias(BaseLunchActivity.this, 0);
                //退出极光IM的登录
                JMessageClient.logout();
                //清除用户的账号信息
                SharedPrefUtil.removeLoginInfo(BaseLunchActivity.this);
                //清除登录的类型
                SharedPrefUtil.removeLoginType(BaseLunchActivity.this);
                //清除保存的关注信息
                SharedPrefUtil.removeAttentionInfo(BaseLunchActivity.this);
                //清除保存的手机号
                SharedPrefUtil.removeLoginPhone(BaseLunchActivity.this);

                App.finishAllActivity();
            }
        });

    }

    /**
     * Layout id passed to setContentView.
     */
    public abstract int getContentView();

    /**
     * Runs once after the layout is set.
     */
    public abstract void init();

}
