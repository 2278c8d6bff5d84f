/*
 * Hosts a payment-flow web page in an x5WebView, adding a native back bar and balance events on
 * top of the main H5 activity behaviour. init rewrites a launch URL that carries sysAccount and a
 * "#" by inserting the stored login phone as a tel parameter before the hash. It sends a follow
 * request for the extracted account, then clears the cache and loads the page with
 * SafeWebChromeClient and the Native bridge. loadCompletion watches for balance-pay pages: it
 * shows layBack there, and posts an RxBus event when the success page loads. follow's success
 * result is also posted on RxBus. File-chooser callbacks and lifecycle forwarding match the other
 * H5 activities.
 */
package cn.cd100.fzjk.fun.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.main.utils.AndroidToJS;
import cn.cd100.fzjk.fun.main.view.IMainView;
import cn.cd100.fzjk.fun.main.view.SafeWebChromeClient;
import cn.cd100.fzjk.fun.main.view.x5WebView;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.cd100.fzjk.utils.Util;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import rx.Observable;

public class H5PayActivity extends BaseActivity implements IMainView {
    /**
     * Bound in init before SafeWebChromeClient receives it.
     */
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Native back bar, shown only while a balance-pay page other than the success page is loaded;
     * see loadCompletion.
     */
    @BindView(R.id.layBack)
    RelativeLayout layBack;
    Unbinder bind;
    long lastTime = 0;
    x5WebView webView;
    private boolean isShare = false;
    private String titles, shareUrl;
    private String tel;
    /**
     * Single-Uri upload callback from getUriImg, completed under FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Uri[] upload callback from getUriImg2, completed under REQUEST_SELECT_FILE.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    public final static int FILECHOOSER_RESULTCODE = 2;//定义选择文件返回值
    private String sysAccount;
    private String url;

    @Override
    public int getContentView() {
        return R.layout.activity_h5_paymain;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);

        webView = findViewById(R.id.x5_webview);
        //初始化硬件加速
        initHardwareAccelerate();

        url = getIntent().getStringExtra("url");



        if (!TextUtils.isEmpty(url) && url.contains("sysAccount")&&url.contains("#")){
            String beforeHash = url.substring(0, url.indexOf("#"));
            // indexOf finds the first "#", so everything from it onward stays in fromHash
            // unchanged.
            String fromHash = url.substring(url.indexOf("#"), url.length());

            // Takes the text Util.subString finds between "sysAccount=" and the first "#".
            sysAccount = Util.subString(url, "sysAccount=", "#");
            url =  beforeHash + "&" + "tel="+ SharedPrefUtil.getLoginPhone(this) +fromHash;
            // follow runs only when the extracted value does not contain Util.subString's marker
            // text.
            if (!sysAccount.contains("无法截取目标字符串")){
                follow(sysAccount);
            }
        }

        System.out.println("url" + url);
        // A missing URL falls back to the default index page; a URL without sysAccount or "#" is
        // loaded unchanged.
        if (TextUtils.isEmpty(url))
            url = "https://h5.example/distribution-mobile/?sysAccount=CDKJ#/index";
        webView.setIMainView(this);
        // Clears the web view cache before the first load.
        webView.clearCache(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new SafeWebChromeClient(this, pb, this, mUploadMessage, uploadMessage, REQUEST_SELECT_FILE, FILECHOOSER_RESULTCODE));
        androidToJS = new AndroidToJS(this, this, webView);
        // Page scripts reach androidToJS as Native.
        webView.addJavascriptInterface(androidToJS, "Native");
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * 初始化硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // The SDK string is parsed inside try; a parse failure just skips the
            // hardware-acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }



    @Override
    public void onBackPressed() {
        // Back finishes the activity when isIndex holds, which includes unfinished balance-pay
        // pages; otherwise it goes back in web history.
        if (isIndex(webView.getUrl()))
            finish();
        else
            webView.goBack();
    }

    /**
     * True when the URL contains index.html or center.html; the parameter shadows the field.
     */
    public boolean iscanfresh(String url) {
        if (url.contains("index.html") || url.contains("center.html"))
            return true;
        else
            return false;
    }

    public boolean isIndex(String pageUrl) {
        System.out.println(pageUrl);
        // Checked in order: an empty page URL; the launch url equal to the page URL with "#/"
        // removed; a launch url containing "null" or "baidu"; a current page on balance-pay but
        // not balance-pay-success; or a page URL containing "#/index". For example,
        // ".../#/balance-pay" returns true, so back closes the activity, while
        // ".../#/balance-pay-success" does not match that branch.
        if (TextUtils.isEmpty(pageUrl))
            return true;
        else if (url.equals(pageUrl.replaceAll("#/", "")))
            return true;
        else if (url.contains("null"))
            return true;
        else if (url.contains("baidu"))
            return true;
        else if (webView.getUrl().contains("balance-pay") && !webView.getUrl().contains("balance-pay-success"))
            return true;
        else if (pageUrl.contains("#/index"))
            return true;
        else return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // webView is set only in init, so lifecycle calls before init are skipped.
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
            // Child views are detached before the web view is destroyed.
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
        // The page's initNative('android') runs first, then the loaded URL decides whether the
        // native back bar is shown.
        webView.loadUrl("javascript:initNative('android')");
        // A balance-pay page that is not the success page shows layBack. The success page posts a
        // getBlance event and hides the bar, and any other page just hides it.
        if (webView.getUrl().contains("balance-pay") && !webView.getUrl().contains("balance-pay-success")) {
            layBack.setVisibility(View.VISIBLE);
        } else {
            if (webView.getUrl().contains("balance-pay-success")){
                // Posted on RxBus with getBlance set to true, so RxBus subscribers for RxBusBean
                // receive it each time the success page finishes loading.
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setGetBlance(true);
                RxBus.getInstance().post(rxBusBean);
            }
            layBack.setVisibility(View.GONE);
        }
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
        // Remembers the URL returned by getShareUr.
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
                    // parseResult yields the selected Uris, or null on cancel; the callback is
                    // then cleared so it is completed only once.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    uploadMessage = null;
                }
                break;
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage)
                    return;
                // Null unless the chooser returned RESULT_OK with an intent; null still completes
                // the callback.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
        }
    }

    AndroidToJS androidToJS;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void logout() {

    }


    /**
     * 同步一下cookie
     */
    private void synchronousWebCookies(String url, String cookies) {
        // Does nothing if either argument is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies)) {
            return;
        }
        // Below Lollipop, CookieSyncManager must exist before CookieManager syncing works.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every existing cookie is removed first, so afterwards only the SESSION cookie is set for
        // url.
        cookieManager.removeSessionCookie();// 移除
        cookieManager.removeAllCookie();
        // A single-element array, so the loop produces just "SESSION=" followed by cookies, e.g.
        // cookies "abc" gives "SESSION=abc".
        String[] strings = {cookies};
        String Cookies = "";
        for (String s : strings) {
            s = "SESSION=" + s;
            if (TextUtils.isEmpty(Cookies)) {
                Cookies += s;
            } else {
                Cookies += ";" + s;
            }
        }
        cookieManager.setCookie(url, Cookies);
        // Pushes the new cookie to storage through CookieSyncManager.
        CookieSyncManager.getInstance().sync();
        String newCookie = cookieManager.getCookie(url);
    }

    public x5WebView getWebview() {
        return webView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    private void follow(String sysAccount) {
        // The load view is hidden in onCompleted; errors only raise a toast.
        showLoadView();

        BaseSubscriber baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                // A successful follow posts an RxBusBean with flow set to true, notifying RxBus
                // subscribers.
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setFlow(true);
                RxBus.getInstance().post(rxBusBean);

            }

            @Override
            public void onCompleted() {
                H5PayActivity.this.hideLoadView();
            }
        };
        // Calls followBuness for the extracted account, maps the reply through HttpResultFunc, and
        // subscribes baseSubscriber through toSubscriber.
        Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi()
                .followBuness(sysAccount)
                .map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }
}
