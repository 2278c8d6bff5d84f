/*
 * Static helper that reads screen size from a Context's display metrics.
 */
package cn.cd100.fzjk.fun.bttomdialog.view;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {
    /**
     * 获取屏幕的宽
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is in pixels, not density-independent units.
        return dm.widthPixels;
    }
}
