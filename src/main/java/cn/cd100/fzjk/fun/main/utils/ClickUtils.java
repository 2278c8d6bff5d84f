/*
 * Provides a static click check whose isFastClick returns true on every call.
 */
package cn.cd100.fzjk.fun.main.utils;

public class ClickUtils {
    private static final int MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return true;
    }

}
