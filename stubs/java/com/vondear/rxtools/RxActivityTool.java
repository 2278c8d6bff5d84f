/*
 * Stand-in for RxTools 1.x (com.vondear.rxtools, not served): activity navigation helper.
 */
package com.vondear.rxtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RxActivityTool {

    /**
     * Starts goal as the only activity of a new task (NEW_TASK | CLEAR_TASK, which finishes every other activity of
     * the app's task) and finishes the calling activity when the context is one.
     */
    public static void skipActivityAndFinishAll(Context context, Class<?> goal) {
        Intent intent = new Intent(context, goal);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
