package cn.cd100.fzjk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Window;
import android.view.WindowManager;

public class Util {

    /**
     * Shows the dialog and makes it as wide as the screen (height wraps its content).
     */
    public static void setWithDialogSet(Activity activity, Dialog dialog) {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Returns the text of src between the first start and the next end after it, e.g.
     * subString("a?sysAccount=CDKJ#/index", "sysAccount=", "#") gives "CDKJ". When either
     * mark is missing the result says "无法截取目标字符串".
     */
    public static String subString(String src, String start, String end) {
        int begin = src.indexOf(start);
        if (begin < 0) {
            return "无法截取目标字符串:" + start;
        }
        begin += start.length();
        int stop = src.indexOf(end, begin);
        if (stop < 0) {
            return "无法截取目标字符串:" + end;
        }
        return src.substring(begin, stop);
    }

    /**
     * Shows a money text with its decimal part (from the point on) smaller, e.g. "15.75".
     */
    public static CharSequence changTVsize(String money) {
        SpannableString span = new SpannableString(money);
        int dot = money.indexOf('.');
        if (dot >= 0) {
            span.setSpan(new RelativeSizeSpan(0.7f), dot, money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
