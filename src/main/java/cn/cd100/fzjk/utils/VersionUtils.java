/*
 * Returns the versionName from the PackageManager's record of the running package; a missing
 * package becomes an unchecked IllegalStateException.
 */
package cn.cd100.fzjk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * The versionName of this app's manifest.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
