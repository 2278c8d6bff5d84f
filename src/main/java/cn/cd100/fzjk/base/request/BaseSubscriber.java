/*
 * Turns the outcome of an RxJava request into two callbacks. Each emitted item goes to
 * onSuccessMessage. Each failure is mapped to a short user-facing message for onErrorMessage,
 * except the token error code 20009, which goes to IBase.logout instead. The codes it checks are
 * the ones HttpResultFunc puts into ApiException, and onError ends by calling onCompleted.
 */
package cn.cd100.fzjk.base.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private final String TAG = "BaseSubscriber";

    //错误信息回调
    public abstract void onErrorMessage(String msg);

    public abstract void onSuccessMessage(T data);

    /**
     * Receives logout only for ApiException code 20009; no other branch of onError touches it.
     */
    private IBase iBaseView;

    public BaseSubscriber(IBase IBaseView) {
        this.iBaseView = IBaseView;
    }

    @Override
    public void onCompleted() {
        Log.i(TAG, "BaseSubscriber.onCompleted");
    }

    /**
     * ApiException is checked before the transport and parse types, so an error raised by
     * HttpResultFunc is judged by its code. For example, code 20009 calls logout with the server
     * message and skips onErrorMessage, while code 1000 with an empty message reports the fallback
     * text.
     */
    @Override
    public void onError(Throwable e) {
        Log.d(TAG, "BaseSubscriber.onError");
        e.printStackTrace();
        if (e instanceof ApiException) {//服务端返回的错误
            ApiException apiException = (ApiException) e;
            int code = apiException.getErrCode();
            switch (code) {
                case 20009://用户token错误 （退出登录，跳转到登录页）
                    iBaseView.logout(e.getMessage());
                    break;
                case 2000://数据为空
                    onErrorMessage("空数据");
                    break;
                default://服务端返回错误信息
                    String msg = e.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        onErrorMessage("数据异常");
                    } else {
                        onErrorMessage(msg);
                    }
                    break;
            }
        } else if (e instanceof SocketTimeoutException) {// 服务器相应超时
            onErrorMessage("服务器响应超时");
        } else if (e instanceof ConnectException) {//服务器请求超时
            onErrorMessage("服务器请求超时");
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            switch (exception.code()) {
                case NOT_FOUND://api接口错误
                    onErrorMessage("404接口错误");
                    break;
                case REQUEST_TIMEOUT://请求超时
                    onErrorMessage("408请求超时");
                    break;
                case GATEWAY_TIMEOUT://网关超时
                    onErrorMessage("504网关超时");
                    break;
                case INTERNAL_SERVER_ERROR://服务器错误
                    onErrorMessage("500服务器异常");
                    break;
                case BAD_GATEWAY://错误网关
                    onErrorMessage("502服务器无响应");
                    break;
                case FORBIDDEN://没有权限访问服务
                    onErrorMessage("403请求未授权");
                    break;
                case UNAUTHORIZED:
                    onErrorMessage("401请求未授权");
                    break;
                case SERVICE_UNAVAILABLE:
                    onErrorMessage("503服务器无响应");
                    break;
                default:
                    onErrorMessage("网络错误");  //均视为网络错误
                    break;
            }
        } else if (e instanceof UnknownHostException) {//无法解析主机
            onErrorMessage("网络错误,请检查你的网络");
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onErrorMessage("解析异常");
        } else {
            onErrorMessage("网络错误");
        }
        // RxJava delivers either onError or onCompleted, not both, so this call makes onCompleted,
        // and any subclass override of it, run after failures as well.
        onCompleted();
    }

    @Override
    public void onNext(T t) {//成功okhttp返回
        Log.i(TAG, "BaseSubscriber.onNext");
        onSuccessMessage(t);
    }

    // 网络出错处理
    private static final int NOT_FOUND = 404;
    /**
     * Standard HTTP status codes that the HttpException switch in onError matches on.
     */
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
}
