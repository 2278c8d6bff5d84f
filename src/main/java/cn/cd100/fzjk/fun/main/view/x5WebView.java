package cn.cd100.fzjk.fun.main.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web view for its H5 screens: JavaScript and DOM storage on, http(s) links open in
 * place, other schemes (weixin://, alipays://, tel:, ...) go to the app that handles them. A page
 * that has finished loading is reported to the IMainView (loadCompletion), a failed one too
 * (loadFailure).
 */
public class x5WebView extends WebView {
    private IMainView iMainView;

    public x5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app for this scheme (e.g. WeChat not installed): the page stays as it is.
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (iMainView != null) {
                    iMainView.loadCompletion();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (iMainView != null) {
                    iMainView.loadFailure();
                }
            }
        });
    }

    public void setIMainView(IMainView iMainView) {
        this.iMainView = iMainView;
    }
}
