/*
 * Stand-in for yanzhenjie Sofia (not served): the status bar of one activity window.
 */
package com.yanzhenjie.sofia;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class Bar {
    private final Window window;

    Bar(Window window) {
        this.window = window;
    }

    /** Sets the alpha (0-255, clamped) of the status bar background, keeping its colour; from API 21. */
    public Bar statusBarBackgroundAlpha(int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            int a = Math.max(0, Math.min(255, alpha));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor((a << 24) | (window.getStatusBarColor() & 0x00FFFFFF));
        }
        return this;
    }
}
