/*
 * Sets the status bar background alpha through Sofia, passing the title view's measured height as
 * the alpha value.
 */
package cn.cd100.fzjk.utils;

import android.app.Activity;
import android.view.View;

import com.yanzhenjie.sofia.Sofia;

public class BarUtils {

    /**
     * 任意设置沉浸栏颜色的透明度
     *
     * @param act     Activity
     * @param rlTitle View 引入的标题布局
     */
    public static void setAnyBarAlpha(Activity act, View rlTitle) {
        int measuredHeight = rlTitle.getMeasuredHeight();
        Sofia.with(act)
                .statusBarBackgroundAlpha(measuredHeight);
    }
}
