package cn.cd100.fzjk.utils;

import android.widget.Toast;

import cn.cd100.fzjk.base.App;

/**
 * Toasts on the application context, so callers need no Context of their own.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show();
    }
}
