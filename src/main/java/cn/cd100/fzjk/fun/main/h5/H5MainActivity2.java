/*
 * Runs a full-screen x5WebView page with the same flow and layout as the sibling main H5 activity.
 * init takes the target URL and an optional account from the intent, using a built-in index URL
 * when none is given. It fires the follow request for the account, loads the page, attaches
 * SafeWebChromeClient and exposes AndroidToJS to scripts as "Native". The page talks back through
 * IMainView: load completion triggers initNative, and chooser callbacks are held until
 * onActivityResult completes them. Back navigation moves through web history until isIndex reports
 * the entry page.
 */
package cn.cd100.fzjk.fun.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.main.utils.AndroidToJS;
import cn.cd100.fzjk.fun.main.view.IMainView;
import cn.cd100.fzjk.fun.main.view.SafeWebChromeClient;
import cn.cd100.fzjk.fun.main.view.x5WebView;
import cn.cd100.fzjk.utils.ToastUtil;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import rx.Observable;

public class H5MainActivity2 extends BaseActivity implements IMainView {
    /**
     * Bound in init by ButterKnife; SafeWebChromeClient receives it there, so binding must come
     * first.
     */
    @BindView(R.id.pb)
    ProgressBar pb;
    Unbinder bind;
    long lastTime = 0;
    x5WebView webView;
    private boolean isShare = false;
    private String titles, shareUrl;
    private String tel;
    /**
     * Holds the single-Uri upload callback from getUriImg until a FILECHOOSER_RESULTCODE result
     * completes it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the multi-Uri upload callback from getUriImg2 until a REQUEST_SELECT_FILE result
     * completes it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * These request codes route onActivityResult to the matching stored callback.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    public final static int FILECHOOSER_RESULTCODE = 2;//定义选择文件返回值
    private String sysAccount;
    private String url;
    @Override
    public int getContentView() {
        return R.layout.activity_h5_main;
    }

    @Override
    public void init() {
        // ButterKnife runs before pb is used when building the chrome client.
        bind = ButterKnife.bind(this);
        //设置状态栏为亮色的模式，这样状态栏中的字体和图标就是暗色的，因此开发者需要在XML布局或者代码中将状态栏设置为白色。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        webView = findViewById(R.id.x5_webview);
        event();

        //初始化硬件加速
        initHardwareAccelerate();

        url = getIntent().getStringExtra("url");
        sysAccount = getIntent().getStringExtra("sysAccount");
        System.out.println("url"+url);
        System.out.println("sysAccount"+sysAccount);
        // If no URL was passed, the default index page is used, so later comparisons in isIndex
        // never see a null url.
        if (TextUtils.isEmpty(url))
            url = "https://h5.example/distribution-mobile/?sysAccount=CDKJ#/index";

        // With no account extra there is no follow request; otherwise it is sent before the page
        // loads.
        if (!TextUtils.isEmpty(sysAccount))
            follow(sysAccount);
        webView.setIMainView(this);
        webView.loadUrl(url);
        // The upload fields passed here are null at this point; the activity receives the real
        // callbacks afterwards via getUriImg/getUriImg2.
        webView.setWebChromeClient(new SafeWebChromeClient(this, pb, this, mUploadMessage, uploadMessage, REQUEST_SELECT_FILE, FILECHOOSER_RESULTCODE));
        androidToJS = new AndroidToJS(this, this, webView);
        // Registers the bridge object so page JavaScript can call it as Native.
        webView.addJavascriptInterface(androidToJS, "Native");
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * 初始化硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Parses the string SDK level; any exception simply leaves the window without the
            // acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }

    private void event() {

    }

    @Override
    public void onBackPressed() {
        // On the entry page, back closes the activity; otherwise it goes back in the web view's
        // history.
        if (isIndex(webView.getUrl()))
            finish();
        else
            webView.goBack();
    }

    public boolean isIndex(String pageUrl) {
        System.out.println(pageUrl);
        if (TextUtils.isEmpty(pageUrl))
            return true;
        else if (url.equals(pageUrl.replaceAll("#/", "")))
            return true;
        else if (url.contains("null"))
            return true;
        else if (url.contains("baidu"))
            return true;
        else if (pageUrl.contains("#/index"))
            return true;
        else return false;
    }

    /**
     * Matches URLs containing index.html or center.html; this url parameter shadows the field.
     */
    public boolean iscanfresh(String url) {
        if (url.contains("index.html") || url.contains("center.html"))
            return true;
        else
            return false;
    }





    @Override
    protected void onPause() {
        super.onPause();
        // Guards against lifecycle calls that come before init has assigned webView.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Removes child views before destroying the web view; the ButterKnife binding is
            // released afterwards.
            webView.removeAllViews();
            webView.destroy();
        }
        if (bind != null) {
            bind.unbind();
        }
    }

    @Override
    public void loadFailure() {
    }

    @Override
    public void loadCompletion() {
        // Invokes the page-defined initNative('android') after every finished load.
        webView.loadUrl("javascript:initNative('android')");
    }

    @Override
    public void isShowBack(String url) {

    }

    @Override
    public void canshare(boolean blean) {

    }

    public String getShareUr() {
        return shareUrl;
    }

    @Override
    public void shareUrl(String url) {
        // Stores the URL for getShareUr.
        isShare = true;
        shareUrl = url;
    }

    @Override
    public void setTitle(String title) {
        titles = title;
    }

    @Override
    public void getUriImg(ValueCallback<Uri> UploadMessage) {
        mUploadMessage = UploadMessage;
    }

    @Override
    public void getUriImg2(ValueCallback<Uri[]> UploadMessage) {
        uploadMessage = UploadMessage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_FILE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (uploadMessage == null)
                        return;
                    // A cancelled chooser makes parseResult return null, and the callback is
                    // completed anyway. Nulling the field prevents completing the same callback
                    // twice.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    uploadMessage = null;
                }
                break;
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage)
                    return;
                // The result is null unless the chooser returned RESULT_OK with an intent.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
        }
    }

    AndroidToJS androidToJS;

    private void follow(String sysAccount){
        // The load view stays up until onCompleted; onErrorMessage only toasts the message.
        showLoadView();

        BaseSubscriber baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
            }

            @Override
            public void onCompleted() {
                H5MainActivity2.this.hideLoadView();
            }
        };
        // followBuness for the account, mapped through HttpResultFunc and subscribed with
        // baseSubscriber by toSubscriber.
        Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi()
                .followBuness( sysAccount)
                .map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * The web view from init; null if init has not run.
     */
    public x5WebView getWebview() {
        return webView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void logout() {

    }

}
