/*
 * Callbacks a view implements to show or hide loading and to log out.
 */
package cn.cd100.fzjk.fun.main.view;

public interface BaseView  {
    void showLoading();

    void hideLoading();

    void logout();
}
