/*
 * Logs each request and its response body to Logcat under the "okhttp" tag, hiding sensitive parts
 * along the way. The secret header value is masked, form values are blanked so only parameter
 * names remain, and other POST bodies are hidden entirely. The response is peeked rather than
 * consumed, so the caller still receives a readable body.
 */
package cn.cd100.fzjk.base.request.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggerInterceptor implements Interceptor{
    String TAG ="okhttp";
    @Override
    public Response intercept(Chain chain) throws IOException {
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        Request request = chain.request();
        HttpUrl requestUrl = request.url();
        Headers requestHeaders = request.headers();
        String method = request.method();

        // 日志中隐藏secret请求头的值
        Headers logHeaders = requestHeaders.get("secret") != null
                ? requestHeaders.newBuilder().set("secret", "***").build()
                : requestHeaders;

        Log.i(TAG, "Url = " + requestUrl);
        Log.i(TAG, "UrlHeaders = " + logHeaders);
        // Only POST bodies are copied into a buffer for logging; every other method logs just the
        // URL and headers.
        if (method.equalsIgnoreCase("POST")) {
            RequestBody body = request.body();
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            // For a form body such as name=x&code=y, the logged string becomes name=***&code=***.
            String paramsStr = buffer.readString(charset);
            // 日志中隐藏请求参数的值（表单只留参数名）
            Log.i(TAG, "intercept.paramsStr = " + (body instanceof FormBody ? paramsStr.replaceAll("=[^&]*", "=***") : "***"));
        }

        Response response = chain.proceed(request);
        // peekBody copies at most 1024*1024 bytes, so a larger body is logged truncated while the
        // original stream stays unread for the caller.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        String result = responseBody.string();
        int len = result.length();
        Log.i(TAG, "intercept.Log.length = " + len);

        // 日志打印长度超过3000字符时分段打印
        if (len > 3000) {
            // Example: with len 7000 this logs the ranges [0,3000), [3000,6000) and [6000,7000);
            // the else branch ends the last chunk at len so substring never runs past the end.
            for (int i = 0; i < len; i += 3000) {
                if (i + 3000 < len)
                    Log.i(TAG, "intercept.Log = " + result.substring(i, i + 3000));
                else
                    Log.i(TAG, "intercept.Log = " + result.substring(i, len));
            }
        } else {
            Log.i(TAG, "result = " + result);
        }

        return response;
    }
}
