/*
 * Reads the current display width from the context's resource display metrics.
 */
package cn.cd100.fzjk.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
