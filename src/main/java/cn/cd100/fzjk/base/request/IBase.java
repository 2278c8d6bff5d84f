/*
 * Callback that BaseSubscriber uses to log out on token errors.
 */
package cn.cd100.fzjk.base.request;

public interface IBase {

    void logout(String msg);
}
