/*
 * Stand-in for yanzhenjie Sofia (not served): entry point to an activity's status bar.
 */
package com.yanzhenjie.sofia;

import android.app.Activity;

public class Sofia {

    public static Bar with(Activity activity) {
        return new Bar(activity.getWindow());
    }
}
