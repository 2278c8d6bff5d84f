/*
 * Declares one no-argument callback, tokenLose, for a lost-token event.
 */
package cn.cd100.fzjk.base.request;

public interface TokenListener {

    void tokenLose();
}
