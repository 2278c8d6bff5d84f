/*
 * Stand-in for the JMessage Android SDK (cn.jpush.im, not served): the answer of a JMessage call, code 0 = success.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
