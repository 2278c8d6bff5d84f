/*
 * Exercises the app's web screens in Robolectric: the article page reached from headlines, the
 * merchant H5 pages and their back handling, the Native javascript bridge (opening pages, login,
 * closing, sharing, file picking, payments) and the balance-pay page. Two shadows are installed
 * for the whole class. PageShadow keeps getUrl on the real page while javascript: urls run, and
 * ChooserShadow supplies file-chooser result parsing. Helpers reach the WebView of either layout,
 * its shadow and its Native bridge, fake a finished page load, and record WeChat requests by
 * swapping the owner's wxApi field for a proxy.
 */
package cn.cd100.fzjk.fun.main.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.utils.AndroidToJS;
import cn.cd100.fzjk.fun.main.view.x5WebView;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page, the merchant H5 pages with the bridge Native, in-page payments, the balance-pay page. */
@Config(shadows = {WebPagesTest.PageShadow.class, WebPagesTest.ChooserShadow.class})
public class WebPagesTest extends AppEnvironment {

    /** As the system WebView does, getUrl keeps the page while a javascript: url runs (Robolectric's shadow doesn't). */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        /**
         * The url shown before the latest javascript: load; null until such a load happens.
         */
        private String page;

        @Implementation
        protected void loadUrl(String url) {
            // getUrl here is the override below, so a second javascript: load in a row still
            // stores the real page and not the first javascript: url.
            if (url.startsWith("javascript:")) page = getUrl();
            super.loadUrl(url);
        }

        @Implementation
        protected String getUrl() {
            String url = super.getUrl();
            // Any javascript: url is answered with the stored page; other urls pass through
            // unchanged.
            return url != null && url.startsWith("javascript:") ? page : url;
        }
    }

    private static WebView view(Activity a) {
        View v = a.findViewById(R.id.wv_text);
        // Pages use either the wv_text or the x5_webview id; in both cases the x5WebView wraps the
        // platform WebView that the shadows apply to.
        return (WebView) ((x5WebView) (v != null ? v : a.findViewById(R.id.x5_webview))).getView();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(view(a));
    }

    private static AndroidToJS bridge(Activity a) {
        // The bridge is the object the page registered under the name Native; null when none was
        // added.
        return (AndroidToJS) web(a).getJavascriptInterface("Native");
    }

    /** The page reached url (pushed to its history) and finished loading. */
    private static void loaded(Activity a, String url) {
        // The entry is pushed before onPageFinished, so the history already holds url while the
        // client handles the finish.
        web(a).pushEntryToHistory(url);
        web(a).getWebViewClient().onPageFinished(view(a), url);
        idle();
    }

    /** The platform's answer to a file chooser (Robolectric's WebView provider has none). */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserShadow {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Yields a one-element array only for RESULT_OK with a data uri; a cancel or an empty
            // result gives null.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** Records what the owner sends through its WeChat API, then hands it on to the SDK. */
    private static List<BaseReq> spyWx(Object owner) throws Exception {
        // getDeclaredField looks only at the owner's own class, so wxApi must be declared there,
        // not inherited.
        Field f = owner.getClass().getDeclaredField("wxApi");
        f.setAccessible(true);
        IWXAPI real = (IWXAPI) f.get(owner);
        List<BaseReq> sent = new ArrayList<>();
        // The proxy records each sendReq argument, then passes every call, sendReq included, on to
        // the real API; the returned list fills as requests go out.
        f.set(owner, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.invoke(real, args);
        }));
        return sent;
    }

    private static void share(Activity page, String item) {
        click(page, R.id.tvShare);
        // The item is found by its text in the latest dialog, so the sheet is opened anew for each
        // item.
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
    }

    private Intent started(String action) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null && !action.equals(i.getAction())) ;
        return i;
    }

    private H5MainActivity mall(String sysAccount) {
        // The url carries sysAccount in its query and the #/index route.
        return start(H5MainActivity.class, new Intent(app, H5MainActivity.class).putExtra("sysAccount", sysAccount)
                .putExtra("url", server.baseUrl() + "/h5/mall.html?sysAccount=" + sysAccount + "#/index"));
    }

    @Test
    public void articleFromHeadlinesShowsItsThemeSharesAndCloses() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.recyc_hundreds);
        waitFor(() -> list.getChildCount() > 0);
        click(list.getChildAt(0).findViewById(R.id.lay));
        WebViewAct page = follow(WebViewAct.class);
        String url = server.baseUrl() + "/h5/article.html?id=H01";
        assertEquals(url, web(page).getLastLoadedUrl());
        assertEquals("注册领红包，新人专享好礼", text(page, R.id.title_text));

        List<BaseReq> sent = spyWx(page);
        share(page, "朋友圈");
        // The request reaches the spy only once the share has finished, so the count is awaited
        // rather than read at once.
        waitFor(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("注册领红包，新人专享好礼", req.message.title);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // the thumbnail is the article's 48 px picture, not the 72 px app logo
        assertEquals(48, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
        share(page, "微信");
        waitFor(() -> sent.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(1)).scene);
        share(page, "短信");
        Intent sms = started(Intent.ACTION_SENDTO);
        assertEquals("smsto:", sms.getDataString());
        assertEquals(url, sms.getStringExtra("sms_body"));
        // 群聊 sends nothing: it only shows a toast and closes the sheet.
        share(page, "群聊");
        assertTrue(ShadowToast.showedToast("尽请期待~~~"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(page, R.id.iv_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void merchantFromFollowsCountsTheClickInitsTheBridgeAndWalksBackToTheIndex() throws Exception {
        login(USER, USER_PASSWORD);
        // The click count is read first, because earlier requests may already have counted clicks
        // for M001.
        int clicks = server.clicks("M001");
        HomeActivity home = start(HomeActivity.class);
        click(byText(home.findViewById(R.id.navigationBar), "关注"));
        RecyclerView list = home.findViewById(R.id.rcyMyBaseCamp);
        waitFor(() -> list.getChildCount() == 3);
        click(list.getChildAt(0).findViewById(R.id.layMyBaseCamp));
        H5MainActivity page = follow(H5MainActivity.class);
        String index = server.baseUrl() + "/h5/mall.html?sysAccount=M001#/index";
        assertEquals(index, web(page).getLastLoadedUrl());
        waitFor(() -> server.clicks("M001") == clicks + 1);

        loaded(page, index);
        // Finishing the index load makes the page call initNative on itself.
        assertEquals("javascript:initNative('android')", web(page).getLastLoadedUrl());
        loaded(page, index.replace("#/index", "#/goods/7"));
        // Off the index, back goes to the previous history entry; PageShadow keeps getUrl on that
        // page while the page's own javascript: loads run.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(index, view(page).getUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backLeavesAnH5PageOnlyAtItsIndex() {
        String start = server.baseUrl() + "/h5/shop.html?sysAccount=FZHPP";
        H5MainActivity page = start(H5MainActivity.class, new Intent(app, H5MainActivity.class).putExtra("url", start));
        // isIndex treats no url, the bare #/ route and #/index as the index; any other route is
        // not.
        assertTrue(page.isIndex(null));
        assertTrue(page.isIndex(start + "#/"));
        assertTrue(page.isIndex(start + "#/index"));
        assertFalse(page.isIndex(start + "#/goods/7"));
    }

    @Test
    public void bridgeOpensPagesLogsInAndCloses() throws Exception {
        login(USER, USER_PASSWORD);
        H5MainActivity page = mall("M002");
        AndroidToJS js = bridge(page);
        assertEquals("FZJK", js.getPlatformNo());

        String other = server.baseUrl() + "/h5/mall.html?sysAccount=M004#/index";
        js.openWeb(other);
        Intent article = nextStarted(WebViewAct.class);
        // openWeb opens the article screen with type 1, where a headline opens it with type 0.
        assertEquals(1, article.getIntExtra("type", 0));
        WebViewAct web = start(WebViewAct.class, article);
        assertEquals(other, web(web).getLastLoadedUrl());
        web(web).getWebChromeClient().onReceivedTitle(view(web), "百草堂");
        // The second title is the page url itself and must not replace the title already shown.
        web(web).getWebChromeClient().onReceivedTitle(view(web), other);
        assertEquals("百草堂", text(web, R.id.title_text));

        js.openMall(other);
        // openMall opens a second layer, H5MainActivity2, which also gets the Native bridge.
        H5MainActivity2 layer = follow(H5MainActivity2.class);
        assertEquals(other, web(layer).getLastLoadedUrl());
        assertTrue(bridge(layer) != null);

        js.unionLogin("{\"mobile\":\"13800000003\"}");
        // unionLogin takes a JSON object with the mobile number; once the login completes, login
        // type 2 and that number are stored.
        waitFor(() -> SharedPrefUtil.getLoginType(app) == 2);
        assertEquals("13800000003", SharedPrefUtil.getLoginPhone(app));

        js.closeWeb();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingAnOlderMerchantPageLeavesTheNewerPageItsWebView() {
        String url = server.baseUrl() + "/h5/mall.html?sysAccount=M004#/index";
        for (Class<? extends Activity> cls : new Class[]{H5MainActivity.class, H5MainActivity2.class}) {
            // Each class gets two instances on the same url; the older one is built through its
            // controller so it can be destroyed while the newer one is still live.
            ActivityController<? extends Activity> older = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("url", url)).setup();
            Activity newer = start(cls, new Intent(app, cls).putExtra("url", url));
            older.pause().stop().destroy();
            // Destroying the older activity must destroy only its own WebView; the newer page's
            // view has to survive.
            assertTrue(web(older.get()).wasDestroyCalled());
            assertFalse(web(newer).wasDestroyCalled());
        }
    }

    @Test
    public void pageSharesThroughTheSheetAndGetsThePickedFile() throws Exception {
        H5MainActivity page = mall("M002");
        AndroidToJS js = bridge(page);
        String other = server.baseUrl() + "/h5/mall.html?sysAccount=M004#/index";
        List<BaseReq> sent = spyWx(js);
        // The bridge call runs on its own thread, as calls from page javascript arrive off the
        // main thread, and the share sheet it opens is awaited before tapping.
        new Thread(() -> js.shareToWX("{\"title\":\"好物\",\"desc\":\"限时\",\"linkUrl\":\"" + other + "\",\"imgUrl\":\"\"}")).start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信"));
        waitFor(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("限时", req.message.description);
        assertEquals(other, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // A one-slot holder lets the callback lambda store the picked uris.
        Uri[][] picked = new Uri[1][];
        web(page).getWebChromeClient().onShowFileChooser(view(page), (ValueCallback<Uri[]>) v -> picked[0] = v, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        Uri photo = Uri.parse("content://media/external/images/1");
        // The chooser started an activity for result; answering it with RESULT_OK and the photo
        // uri passes through ChooserShadow into the callback.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }

    @Test
    public void payRequestsGoOutAndTheResultReachesTheirOwnPage() throws Exception {
        login(USER, USER_PASSWORD);
        H5MainActivity page = mall("M001");
        AndroidToJS js = bridge(page);
        List<BaseReq> sent = spyWx(js);
        String json = "{\"appid\":\"wx1\",\"partnerid\":\"1900\",\"prepayid\":\"wx2024\",\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"S1\"}";
        js.nativeWechatPay(json);
        // The same order sent as a JSON string literal, quotes escaped, must give the same request
        // as the plain object.
        js.nativeWechatPay("\"" + json.replace("\"", "\\\"") + "\"");
        assertEquals(2, sent.size());
        for (BaseReq r : sent) {
            PayReq pay = (PayReq) r;
            // Both requests carry every field from the JSON plus the fixed package value
            // Sign=WXPay.
            assertEquals("wx1|1900|wx2024|n1|1700000000|S1|Sign=WXPay", pay.appId + "|" + pay.partnerId + "|" + pay.prepayId
                    + "|" + pay.nonceStr + "|" + pay.timeStamp + "|" + pay.sign + "|" + pay.packageValue);
        }

        js.openMall(server.baseUrl() + "/h5/mall.html?sysAccount=M003#/index");
        H5MainActivity2 layer = follow(H5MainActivity2.class);
        bridge(layer).nativeAliPay("{\"body\":\"app_id=2021000000000001&biz_content=%7B%22total_amount%22%3A%229.90%22%7D\"}");
        waitForToast("支付失败");
        // The failed payment's callback is loaded into the layer that asked for it, while the page
        // beneath gets none.
        assertTrue(web(layer).getLastLoadedUrl().startsWith("javascript:nativePayCB("));
        assertFalse(web(page).getLastLoadedUrl().startsWith("javascript:nativePayCB"));
    }

    @Test
    public void balancePayCountsTheAccountShowsItsBarAndPostsTheRefresh() throws Exception {
        login(USER, USER_PASSWORD);
        List<RxBusBean> posted = new ArrayList<>();
        // Events posted on the bus are collected from here on; the subscription is ended before
        // the test leaves.
        Subscription bus = RxBus.getInstance().toObserverable(RxBusBean.class).subscribe(posted::add);
        int clicks = server.clicks("M002");
        String base = server.baseUrl() + "/h5/mall.html?sysAccount=M002";
        H5PayActivity pay = start(H5PayActivity.class, new Intent(app, H5PayActivity.class).putExtra("url", base + "#/balance-pay"));
        // The page loads the given url with &tel= and the user's phone added to the query, ahead
        // of the # route.
        String payUrl = base + "&tel=" + USER + "#/balance-pay";
        assertEquals(payUrl, web(pay).getLastLoadedUrl());
        // Opening the pay page both counts a click for M002 and posts one event flagged isFlow.
        waitFor(() -> server.clicks("M002") == clicks + 1 && posted.size() == 1);
        assertTrue(posted.get(0).isFlow);

        loaded(pay, payUrl);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layBack).getVisibility());
        // A url ending in -success hides the back bar and posts a second event, flagged
        // isGetBlance.
        loaded(pay, payUrl + "-success");
        assertEquals(View.GONE, pay.findViewById(R.id.layBack).getVisibility());
        assertTrue(posted.get(1).isGetBlance);
        bus.unsubscribe();
        // The first back returns to the pay url in history; the second finishes the page.
        pay.onBackPressed();
        assertEquals(payUrl, view(pay).getUrl());
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }
}
