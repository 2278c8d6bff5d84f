/*
 * Shows a page in x5WebView from the "url" extra and offers that url for sharing through a bottom
 * menu: WeChat chat or moments, SMS, or a notice for group chat. The "type" extra chooses where
 * the title comes from. With 0, the "theme" extra is shown at start. With 1, page titles reported
 * through IMainView.setTitle replace it. The activity is the IMainView for the web view, its
 * chrome client and the AndroidToJS bridge. WeChat sharing builds and sends its message on a new
 * thread.
 */
package cn.cd100.fzjk.fun.main.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.fun.bttomdialog.view.BottomDialog;
import cn.cd100.fzjk.fun.bttomdialog.view.Item;
import cn.cd100.fzjk.fun.bttomdialog.view.OnItemClickListener;
import cn.cd100.fzjk.fun.main.utils.AndroidToJS;
import cn.cd100.fzjk.fun.main.view.IMainView;
import cn.cd100.fzjk.fun.main.view.SafeWebChromeClient;
import cn.cd100.fzjk.fun.main.view.x5WebView;
import cn.cd100.fzjk.fun.widget.RollTextView;
import cn.cd100.fzjk.utils.BitmapUtil;
import cn.cd100.fzjk.utils.ImageUtils;
import cn.cd100.fzjk.utils.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;

public class WebViewAct extends BaseActivity implements IMainView {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    RollTextView titleText;
    @BindView(R.id.tvShare)
    TextView tvShare;
    @BindView(R.id.wv_text)
    x5WebView wvText;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Also the share link; the share menu only opens when it is non-empty.
     */
    private String url;
    private String title;
    /**
     * Only 0 sets the title in init and only 1 lets setTitle change it; any other value leaves the
     * title text untouched.
     */
    private int type;
    private String webViewTitle;
    /**
     * May be null or empty, and wechatShare then uses the log72 drawable as the thumbnail.
     */
    private String imageUrl;// 图片地址
    private IWXAPI wxApi;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    public final static int FILECHOOSER_RESULTCODE = 2;
    AndroidToJS androidToJS;

    @Override
    public int getContentView() {
        return R.layout.activity_webview_layout;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        // From API 23 this flag draws dark status-bar icons over a light title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置statusbar字体颜色
        }
        // The API object is created and registered once here, before any sendReq in wechatShare.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        url = getIntent().getStringExtra("url");
        // A missing type gives 0, the mode that shows the theme extra as the title.
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("theme");
        imageUrl = getIntent().getStringExtra("imageUrl");

        ivBack.setVisibility(View.VISIBLE);

        if (type == 0) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }

        wvText.setIMainView(this);

        wvText.loadUrl(url);
        wvText.setWebChromeClient(new SafeWebChromeClient(this, pb, this, mUploadMessage, uploadMessage, REQUEST_SELECT_FILE, FILECHOOSER_RESULTCODE));
        androidToJS = new AndroidToJS(this, this, wvText);
        // Page scripts reach androidToJS as window.Native.
        wvText.addJavascriptInterface(androidToJS, "Native");
        // Lets loaded pages use localStorage and sessionStorage.
        wvText.getSettings().setDomStorageEnabled(true);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is cleared and destroyed after the base class has run its own onDestroy.
        wvText.removeAllViews();
        wvText.destroy();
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

    @Override
    public void loadFailure() {

    }

    @Override
    public void loadCompletion() {

    }

    @Override
    public void isShowBack(String url) {

    }


    @Override
    public void canshare(boolean blean) {

    }

    @Override
    public void shareUrl(String url) {

    }

    @Override
    public void setTitle(String titles) {
        System.out.println("titles" + titles);
        System.out.println("头条" + wvText.getUrl());
        if (type == 1 && !titles.contains("http")) {
            title = titles;
            titleText.setText(title);
        }
    }

    @Override
    public void getUriImg(ValueCallback<Uri> mUploadMessage) {

    }

    @Override
    public void getUriImg2(ValueCallback<Uri[]> uploadMessage) {

    }


    @OnClick({R.id.iv_back, R.id.tvShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvShare:
                if (!TextUtils.isEmpty(url)) {
                    final BottomDialog bottomDialog = new BottomDialog(this);
                    bottomDialog.title("分享到")
                            .orientation(0)
                            .inflateMenu(R.menu.menu_share, new OnItemClickListener() {
                                @Override
                                public void click(Item item) {
                                    // Items are matched by their exact menu title text, so
                                    // menu_share must keep these strings for the branches to fire.
                                    if ("朋友圈".equals(item.getTitle())) {
                                        wechatShare(title, "", url, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
                                    }
                                    if ("微信".equals(item.getTitle())) {
                                        wechatShare(title, "", url, imageUrl, SendMessageToWX.Req.WXSceneSession);
                                    }
                                    if ("短信".equals(item.getTitle())) {
                                        // smsto: with no number lets the user choose the
                                        // recipient, and the page url becomes the message body.
                                        Uri smsToUri = Uri.parse("smsto:");
                                        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                                        mIntent.putExtra("sms_body", url);
                                        startActivity(mIntent);
                                    }
                                    if ("群聊".equals(item.getTitle())) {
                                        ToastUtil.showToast("尽请期待~~~");
                                    }

                                    // The dialog closes after any item, even one that matches no
                                    // branch.
                                    bottomDialog.dissDialog();
                                }
                            }).show();
                } else {
                    ToastUtil.showToast("分享链接未捕获");
                }
                break;
        }
    }

    private void wechatShare(final String title, final String desc, final String url, final String imgUrl, final int scene) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // An empty title falls back to "示例应用".
                msg.title = TextUtils.isEmpty(title) ? "示例应用" : title;
                msg.description = desc;
                if (TextUtils.isEmpty(imgUrl)) {
                    msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.log72));
                } else {
                    Bitmap bmpTemp = BitmapUtil.returnBitmap(imgUrl);
                    // If compression yields null, the log72 drawable is used as the thumbnail
                    // instead.
                    Bitmap thumb = ImageUtils.comp(bmpTemp);
                    if (thumb == null) {
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.log72));
                    } else {
                        msg.setThumbImage(thumb);
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds tags this request, so separate shares carry
                // different transaction ids.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Any scene other than the chat session is sent as the timeline.
                req.scene = (scene == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);

            }
        }).start();

    }

}
