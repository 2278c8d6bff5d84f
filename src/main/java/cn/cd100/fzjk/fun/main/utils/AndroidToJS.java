/*
 * Bridges script in the x5WebView page to native features: the @JavascriptInterface methods open
 * screens, start WeChat or Alipay payment, show a share sheet and log in by phone number. wxApi is
 * registered in the constructor and serves both WeChat payment and sharing. Alipay runs on a
 * worker thread and hands its result map to mHandler, which shows a toast and calls the page's
 * nativePayCB. shareToWX keeps the share fields in instance fields that the dialog listener reads
 * later, and unionLogin saves the phone before qryAboutData derives and stores a login type.
 */
package cn.cd100.fzjk.fun.main.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.base.request.IBase;
import cn.cd100.fzjk.fun.bean.ObjectMap;
import cn.cd100.fzjk.fun.bttomdialog.view.BottomDialog;
import cn.cd100.fzjk.fun.bttomdialog.view.Item;
import cn.cd100.fzjk.fun.bttomdialog.view.OnItemClickListener;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity2;
import cn.cd100.fzjk.fun.main.h5.WebViewAct;
import cn.cd100.fzjk.fun.main.view.IMainView;
import cn.cd100.fzjk.fun.main.view.x5WebView;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;
import cn.cd100.fzjk.utils.BitmapUtil;
import cn.cd100.fzjk.utils.ImageUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtools.module.alipay.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AndroidToJS implements IBase {
    /**
     * Serves as the Context for intents, resources, PayTask and the share dialog, and as the
     * Activity that closeWeb finishes.
     */
    private Activity context;
    private IMainView mainView;
    private x5WebView x5WebView;
    /**
     * Marks the Message that carries an Alipay result map to mHandler; handleMessage ignores any
     * other what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI wxApi;
    /**
     * Last values parsed by shareToWX. The share dialog's listener reads these fields only when an
     * item is clicked, so a newer shareToWX call replaces what an already open dialog would share.
     */
    private String title, desc, linkUrl, imgUrl;
    public AndroidToJS(Activity context, IMainView mainView, x5WebView x5WebView){
        this.context = context;
        this.mainView = mainView;
        this.x5WebView = x5WebView;

        // Creates the WeChat client and registers the app id before any sendReq in nativeWechatPay
        // or wechatShare can run.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    /**
     * Finishes the hosting activity, which closes this page together with it.
     */
    @JavascriptInterface
    public void closeWeb() {
        context.finish();
    }

    /**
     * The same platform code is sent with the phone number in qryAboutData's user-info request.
     */
    @JavascriptInterface
    public String getPlatformNo() {
        return "FZJK";
    }

    /**
     * Starts WebViewAct with type 1 and empty theme and imageUrl extras, while openMall below
     * starts H5MainActivity2 with only the url extra.
     */
    @JavascriptInterface
    public void openWeb(String url) {
        System.out.println(url);
        Intent intent = new Intent(context, WebViewAct.class);
        intent.putExtra("url", url);
        intent.putExtra("theme","");
        intent.putExtra("imageUrl","");
        intent.putExtra("type",1);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openMall(String url) {
        System.out.println(url);
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.setClass(context, H5MainActivity2.class);
        context.startActivity(intent);
    }

    /**
     * object: {
     *      appid:
     *      partnerid:
     *      prepayid:
     *      noncestr:
     *      sign:
     *      timestamp:
     *    }
     * @param object
     */
    @JavascriptInterface
    public void nativeWechatPay(String object) {
        //去掉转义用的反斜杠
        String unescaped = object.replaceAll("\\\\", "");
        // The payload arrives as a quoted, backslash-escaped JSON string. Every backslash is
        // removed first, including any inside values, and then the outer quotes are stripped, so
        // "{\"appid\":\"a\"}" in quotes becomes {"appid":"a"} before parsing.
        System.out.println("object2="+trimFirstAndLastChar(unescaped,"\""));
        try {
            JSONObject json = new JSONObject(trimFirstAndLastChar(unescaped,"\""));

            // The package value is fixed here rather than read from the payload.
            String packages = "Sign=WXPay";

            PayReq request = new PayReq();
            // optString gives an empty string for a missing key, so an incomplete payload still
            // builds and sends a request instead of throwing.
            request.appId = json.optString("appid");
            request.partnerId = json.optString("partnerid");
            request.prepayId = json.optString("prepayid");
            request.packageValue = packages;
            request.nonceStr = json.optString("noncestr");
            request.timeStamp = json.optString("timestamp");
            request.sign = json.optString("sign");
            request.extData = "app data";
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //去掉首尾重复的字符
    public String trimFirstAndLastChar(String source,String element){
        // Passes repeat until neither end holds the element, so with element " the string ""x""
        // loses one quote from each side per pass and returns x after two passes.
        boolean beginIndexFlag = true;
        boolean endIndexFlag = true;
        do{
            // beginIndex is 1 when the string starts with the element. endIndex stops just before
            // a trailing match and is otherwise the full length.
            int beginIndex = source.indexOf(element) == 0 ? 1 : 0;
            int endIndex = source.lastIndexOf(element) + 1 == source.length() ? source.lastIndexOf(element) : source.length();
            // Math.max keeps the end from falling below the start. For the one-character string "
            // the values are beginIndex 1 and endIndex 0, so substring(1, 1) yields an empty
            // string instead of throwing.
            source = source.substring(beginIndex, Math.max(beginIndex, endIndex));
            beginIndexFlag = (source.indexOf(element) == 0);
            endIndexFlag = (source.lastIndexOf(element) + 1 == source.length());
        } while (!source.isEmpty() && (beginIndexFlag || endIndexFlag));
        return source;
    }

    /**
     * Expects JSON whose body field holds the order string passed to payV2.
     */
    @JavascriptInterface
    public void nativeAliPay(final String result) {
        System.out.println(result);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay;
                try {
                    JSONObject object = new JSONObject(result);
                    String body = object.optString("body");
                    // payV2 returns the outcome as a map on this worker thread, so the map is
                    // posted to mHandler instead of touching the UI here.
                    alipay = new PayTask(context);

                    // 调用支付接口，获取支付结果
                    Map<String, String> resultMap = alipay.payV2(body, true);

                    Log.i("msp", resultMap.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = resultMap;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs
     * AndroidToJS. handleMessage runs there, and the toasts and loadUrl are issued from that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(context.getString(R.string.pay_success));
                    } else {
                        ToastUtil.showToast(context.getString(R.string.pay_failed));
                    }
                    // The raw status string is spliced into the script as the argument for success
                    // and failure alike. A status of 9000 becomes javascript:nativePayCB(9000).
                    x5WebView.loadUrl("javascript:nativePayCB("+resultStatus+")");
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * object: {
     *      title,
     *      desc,
     *      linkUrl,
     *      imgUrl
     *  }
     * @param object
     */
    @JavascriptInterface
    public void shareToWX(String object) {
        System.out.println("object="+object);
        try {
            JSONObject json = new JSONObject(object);
             title = json.optString("title");
             desc = json.optString("desc");
             linkUrl = json.optString("linkUrl");
             imgUrl = json.optString("imgUrl");
            // Without a linkUrl no dialog opens, and a toast reports that the link is missing.
            if (!TextUtils.isEmpty(linkUrl)){
                BottomDialog bottomDialog = new BottomDialog(context);
                // Items are matched by their titles from R.menu.menu_share, so these strings must
                // equal the menu titles. They map to a WeChat timeline share, a WeChat chat share,
                // an SMS composer with the link as body, and a placeholder toast.
                bottomDialog.title("分享到").orientation(0)
                        .inflateMenu(R.menu.menu_share, new OnItemClickListener() {
                            @Override
                            public void click(Item item) {
                                if ("朋友圈".equals(item.getTitle())){
                                    wechatShare(title,desc,linkUrl,imgUrl,SendMessageToWX.Req.WXSceneTimeline);
                                }
                                if ("微信".equals(item.getTitle())){
                                    wechatShare(title,desc,linkUrl,imgUrl,SendMessageToWX.Req.WXSceneSession);
                                }
                                if ("短信".equals(item.getTitle())){
                                    Uri smsToUri = Uri.parse("smsto:");
                                    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                    mIntent.putExtra("sms_body", linkUrl);
                                    context.startActivity(mIntent);
                                }
                                if ("群聊".equals(item.getTitle())){
                                    ToastUtil.showToast("尽请期待~~~");
                                }
                                // Every click dismisses the dialog, whichever item was chosen.
                                bottomDialog.dissDialog();
                            }
                        })
                        .show();
            }else {
                ToastUtil.showToast("分享链接未捕获");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the user's basic info by phone and platform code. On success, the number of
     * getObjectMap entries sets the shared type field: one entry gives 2, more than one gives 3,
     * and none gives 1.
     */
    private void qryAboutData(String phontNo) {
        BaseSubscriber<UserBasicBean> subscriber = new BaseSubscriber<UserBasicBean>(this) {
            @Override
            public void onErrorMessage(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onSuccessMessage(UserBasicBean object) {
                if (object != null) {
                    System.out.println("home_data" + GsonUtils.toJson(object));
                    ArrayList<ObjectMap> attentionInfo = object.getObjectMap();
                    if (attentionInfo.size() == 1) {
                        type = 2;
                    } else if (attentionInfo.size() >1) {
                        type = 3;
                    }else {
                        type = 1;
                    }
                    // Saves the type, then posts the Integer 1 on the default EventBus for any
                    // subscriber to it.
                    SharedPrefUtil.saveLoginType(context, type);
                    System.out.println("type:" + SharedPrefUtil.getLoginType(context));
                    EventBus.getDefault().post(1);
                } else {
                    // A null body goes through onErrorMessage, so it appears as a toast just like
                    // a server error.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {

            }
        };
            // Each response passes through HttpResultFunc in the map step before toSubscriber
            // attaches the subscriber.
            Observable<UserBasicBean> observable = HttpRetrofit.getInstance().getServiceApi().newGetUserBasicInfo(phontNo, "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<UserBasicBean>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    /**
     * Login type last computed by qryAboutData: 1, 2 or 3.
     */
    private int type;

    /**
     * object: {
     *      mobile
     *  }
     * @param object
     */
    @JavascriptInterface
    public void unionLogin(String object) {
        // The phone is saved before the query runs, so it stays stored even when the request fails
        // or returns no data.
        System.out.println("object="+object);
        try {
            JSONObject json = new JSONObject(object);
            String mobile = json.optString("mobile");
            SharedPrefUtil.saveLoginPhone(context,mobile);
            qryAboutData(mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by IBase; calling it does nothing.
     */
    @Override
    public void logout(String object) {

    }

    /**
     * Callable from script but performs no action.
     */
    @JavascriptInterface
    public void toggleFollow(boolean status) {

    }

    /**
     * Builds a webpage share message on a new thread and sends it through wxApi. The thumbnail
     * comes from pic through BitmapUtil.returnBitmap and ImageUtils.comp. An empty pic, or a null
     * result from comp, falls back to R.drawable.log72.
     */
    private void wechatShare(String title, String desc, String linkUrl, String pic, int scene){
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = linkUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;
                if(TextUtils.isEmpty(pic)){
                    msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(),R.drawable.log72));
                }else {
                    Bitmap bitmap = BitmapUtil.returnBitmap(pic);
                    Bitmap thumb = ImageUtils.comp(bitmap);
                    if(thumb == null){
                        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(),R.drawable.log72));
                    }else {
                        msg.setThumbImage(thumb);
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Any scene other than WXSceneSession is sent as WXSceneTimeline.
                req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();
    }

}
