/*
 * Base for most activities: onCreate sets the subclass's layout, locks portrait, runs the
 * subclass's init, registers the activity with App and asks for runtime permissions. A loading
 * dialog is built the first time it is needed, shown and hidden through showLoadView and
 * hideLoadView, and dismissed before back handling. logout shows a dialog that back and outside
 * taps cannot close; its exit button opens the login screen, clears push, IM and stored login
 * data, then calls App.finishAllActivity. Subclasses supply the layout id and the init step.
 */
package cn.cd100.fzjk.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
 * The static block runs once when the class loads and turns on vector-drawable support from
 * resources for every subclass.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBase {

    static {
        //开启 VectorDrawable 的兼容支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Null until the first logout call, then kept for the activity's life so later calls reuse the
     * same dialog.
     */
    private LogoutDialog logoutdialog;

    /**
     * Loading dialog, null until the first showLoadView call and reused after that.
     */
    private Dialog dialog;

    /**
     * Request code passed to requestPermissions, so a permission-result callback can tell this
     * request apart.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * All six entries go out in one request, while verifyPermissions checks only five of them,
     * leaving READ_EXTERNAL_STORAGE unchecked.
     */
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init runs, because init may look up views from it.
        setContentView(getContentView());
        //固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
        // Registration comes after init, so an exception thrown by init leaves the activity
        // unregistered with App.
        App.addActivity(this);
        // Runs on every creation, recreation included, and prompts only when a checked permission
        // is missing.
        verifyPermissions(this);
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
        // Dismisses the loading dialog before the normal back handling so it does not stay over a
        // finishing activity.
        hideLoadView();
        super.onBackPressed();
    }

    public void showLoadView() {
        showLoadDiaolog();
    }


    private void showLoadDiaolog() {
        // Built once per activity; later calls only show the existing instance.
        if (dialog == null) {
            dialog = new Dialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout
                    .dialog_loading, null, false);
            final ImageView iv = inflate.findViewById(R.id.imageView);
            dialog.setContentView(inflate);
            GlideUtils.loadGif(this, R.drawable
                    .loading_animation, iv);
            dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
            // The back key can still cancel it, while outside taps cannot.
            dialog.setCancelable(true);
        }
        // Skips when already visible, so repeated calls open no second copy, and when the activity
        // is finishing.
        if (!dialog.isShowing() && !this.isFinishing()) {
            dialog.show();
            // The window is read after show and given a transparent background, so only the
            // inflated loading view appears.
            Window nyWindow = dialog.getWindow();
            if (nyWindow != null) {
                nyWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            }

        }

    }

    public void hideLoadView() {
        // Does nothing when the dialog was never built or is already hidden.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void logout(String message) {
        // An existing hidden dialog is shown again and one already showing stays. Only the first call
        // builds one.
        if (logoutdialog != null && !logoutdialog.isShowing()) {
            logoutdialog.show();
        } else if (logoutdialog == null) {
            logoutdialog = new LogoutDialog(this, R.style.adilog);
            logoutdialog.show();
        }
        // Set on every call, so neither back nor outside taps close it.
        logoutdialog.setCancelable(false);//点外部不可取消
        logoutdialog.setCanceledOnTouchOutside(false);
        // A null or empty message leaves the text from an earlier call or the layout unchanged.
        if (!TextUtils.isEmpty(message)) {
            logoutdialog.getTvMessage().setText(message);
        }
        // The listener is replaced on each call, so only one handler is attached at a time.
        logoutdialog.getTvExit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击退出按钮移除所有activity生命周期
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                // Order: start the login screen, drop the push alias and IM session, remove the
                // four stored entries, then call App.finishAllActivity.
                startActivity(intent);
                // 调用JPush 接口来删除Alias。
                JPushInterface.deleteAlias(BaseActivity.this, 0);
                //退出极光IM的登录
                JMessageClient.logout();
                //清除用户的账号信息
                SharedPrefUtil.removeLoginInfo(BaseActivity.this);
                //清除登录的类型
                SharedPrefUtil.removeLoginType(BaseActivity.this);
                //清除保存的关注信息
                SharedPrefUtil.removeAttentionInfo(BaseActivity.this);
                //清除保存的手机号
                SharedPrefUtil.removeLoginPhone(BaseActivity.this);

                App.finishAllActivity();
            }
        });

    }

    /**
     * 检查权限并申请
     *
     * @param activity
     */
    public static void verifyPermissions(Activity activity) {
        // Any exception from the checks or the request is printed and swallowed, so onCreate
        // carries on.
        try {
            // Check whether the required permissions are granted
            int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            int writePermission = ActivityCompat
                    .checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int recordPermission = ActivityCompat
                    .checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int locationPermission = ActivityCompat
                    .checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            int telPermission = ActivityCompat
                    .checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

            // If any one of the five checks fails, the full PERMISSIONS_CAMERA array is requested
            // with code REQUEST_CAMERA.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED
                    || recordPermission != PackageManager.PERMISSION_GRANTED || locationPermission != PackageManager.PERMISSION_GRANTED
                    || telPermission != PackageManager.PERMISSION_GRANTED) {

                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout resource id that onCreate passes to setContentView.
     */
    public abstract int getContentView();

    /**
     * Called once from onCreate, after the layout is set and portrait locked, before App
     * registration and the permission request.
     */
    public abstract void init();

}
