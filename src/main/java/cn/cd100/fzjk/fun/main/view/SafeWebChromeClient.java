package cn.cd100.fzjk.fun.main.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the H5 screens: loading progress in the ProgressBar (hidden at 100), page
 * titles to the IMainView, and the page's file chooser. A chooser request hands its callback to
 * the activity (getUriImg for one Uri, getUriImg2 for Uri[]) and starts a picker for result with
 * fileChooserResultCode (one Uri) or requestSelectFile (Uri[]); the activity answers the callback
 * in onActivityResult. The two ValueCallback constructor arguments are the activity's fields at
 * construction time (no request yet); the live callbacks always travel through the IMainView.
 */
public class SafeWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final ProgressBar progressBar;
    private final IMainView mainView;
    private final int requestSelectFile;
    private final int fileChooserResultCode;

    public SafeWebChromeClient(Activity activity, ProgressBar progressBar, IMainView mainView, ValueCallback<Uri> uploadMessage,
                               ValueCallback<Uri[]> uploadMessages, int requestSelectFile, int fileChooserResultCode) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.mainView = mainView;
        this.requestSelectFile = requestSelectFile;
        this.fileChooserResultCode = fileChooserResultCode;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mainView.setTitle(title);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        mainView.getUriImg(callback);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), fileChooserResultCode);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        mainView.getUriImg2(callback);
        activity.startActivityForResult(Intent.createChooser(params.createIntent(), "选择文件"), requestSelectFile);
        return true;
    }
}
