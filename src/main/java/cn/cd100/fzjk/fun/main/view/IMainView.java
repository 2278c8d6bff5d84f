/*
 * Adds to BaseView callbacks for load failure and completion, the title, a share flag and share
 * URL, back-button visibility, and handing over a ValueCallback for one Uri or for an array of
 * Uris.
 */
package cn.cd100.fzjk.fun.main.view;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

public interface IMainView extends BaseView {
    void loadFailure();

    void loadCompletion();

    void getUriImg(ValueCallback<Uri> uriValueCallback);
    void getUriImg2(ValueCallback<Uri[]>uriValueCallback);

    void setTitle(String title);

    void canshare(boolean isShow);

    void shareUrl(String shareUrl);

    void isShowBack(String isShowback);
}
