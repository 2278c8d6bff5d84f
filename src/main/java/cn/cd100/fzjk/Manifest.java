/*
 * Holds the app's custom push-message permission name as a compile-time string constant.
 */
package cn.cd100.fzjk;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.cd100.fzjk.permission.JPUSH_MESSAGE";
    }
}
