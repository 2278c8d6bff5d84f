/*
 * Stand-in for JCore (cn.jiguang, the core of the JPush / JMessage SDKs, not served): told when an activity
 * resumes and pauses (the SDK's session tracking); keeps the name of the resumed activity (null when paused).
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static String resumedActivity;

    public static void onResume(Context context) {
        resumedActivity = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumedActivity)) {
            resumedActivity = null;
        }
    }

    public static String getResumedActivity() {
        return resumedActivity;
    }
}
