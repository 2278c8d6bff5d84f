/*
 * Adds identifying headers to each outgoing OkHttp request before passing it down the chain. The
 * headers are a fixed platform tag, the secret and user number from the saved login record, and
 * the app version code. With no saved login, secret and userNo are sent as empty strings.
 */
package cn.cd100.fzjk.base.request.interceptor;

import android.content.Context;
import android.text.TextUtils;

import cn.cd100.fzjk.fun.bean.LoginBean;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import com.vondear.rxtools.RxAppTool;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        String secret = "";
        String userNo = "";

        // The login record is fetched again on every request, so a login or logout takes effect on
        // the very next call without rebuilding the client.
        LoginBean loginInfo = SharedPrefUtil.getLoginInfo(context);
        if (loginInfo != null) {
            if (TextUtils.isEmpty(secret)) {
                secret = loginInfo.getSecret();
                userNo = loginInfo.getUserNo();
            }
        }

        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside these.
        Request request = chain.request().newBuilder()
                .addHeader("app", "Android")
                .addHeader("secret", secret)
                .addHeader("userNo", userNo)
                .addHeader("version", String.valueOf(RxAppTool.getAppVersionCode(context)))
                .build();
        return chain.proceed(request);
    }
}
