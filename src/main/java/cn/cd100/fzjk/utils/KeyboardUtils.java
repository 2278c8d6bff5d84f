/*
 * Hides the soft keyboard for an activity by asking the input method manager to hide it from the
 * window that holds the activity's decor view, with no extra flags.
 */
package cn.cd100.fzjk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Description:软键盘的隐藏、弹出工具类
 */
public class KeyboardUtils {

    /**
     * 隐藏系统键盘
     *
     * @param context 该context必须是这种类型：(Activity)context,一般用于某Activity需要调用
     *                此方法
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow()
                .getDecorView().getWindowToken(), 0);
    }
}
