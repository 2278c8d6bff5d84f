/*
 * Logs through android.util.Log with one method per level. Each method checks the fixed LEVEL
 * against its own level, and since LEVEL is VERBOSE, every level is written. The one-argument
 * forms use a default tag, and the tagged warning form splits long messages into pieces.
 */
package cn.cd100.fzjk.utils;

import android.util.Log;

/**
 * Too long log msg.
 */

public class LogUtils {
    private final static int VERBOSE = 1;
    private final static int DEBUG = 2;
    private final static int INFO = 3;
    private final static int WARN = 4;
    private final static int ERROR = 5;
    public static final String LOG_TAG = "BigHome";
    /**
     * Raising LEVEL silences every method whose level is below it; for example, WARN keeps only
     * warnings and errors.
     */
    private final static int LEVEL = VERBOSE;
    public static void v(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        if (LEVEL <= VERBOSE) {
            Log.v(LOG_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        if (LEVEL <= DEBUG) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        if (LEVEL <= INFO) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= WARN) {
            // For a 12000-character message, len is 2, the loop logs characters 0 to 5000, and the
            // final call logs 5000 to 12000. The last piece carries the whole remainder and can
            // reach 9999 characters.
            if (msg.length() > 5000) {
                int len = msg.length() / 5000;
                for (int i = 0; i < len - 1; i++) {
                    Log.w(tag, msg.substring(i * 5000, i * 5000 + 5000));
                }
                Log.w(tag, msg.substring((len - 1) * 5000, msg.length()));
            } else {
                Log.w(tag, msg);
            }
        }
    }

    public static void w(String msg) {
        if (LEVEL <= WARN) {
            Log.w(LOG_TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (LEVEL <= ERROR) {
            // The one-argument error form uses its own tag rather than LOG_TAG.
            Log.e("BigHomeErrorClient", msg);
        }
    }

    /**
     * 截取从strStart首次出现处到strEnd最后出现处之前的内容
     */
    public static String splitData(String str, String strStart, String strEnd) {
        // The result includes strStart and stops just before the last strEnd. If either is absent,
        // its index is -1 and substring throws; it also throws when the last strEnd comes before
        // strStart.
        return str.substring(str.indexOf(strStart), str.lastIndexOf(strEnd));
    }
}
