/*
 * Builds and caches one Retrofit ServiceApi per base URL and runs its calls off the main thread.
 * getInstance lazily creates the shared client for Constants.BASE_URL. Subclasses pass other base
 * URLs to the protected constructor and keep a singleton of their own. Each request goes through
 * HeaderInterceptor and then LoggerInterceptor, and the fzjk.server system property can point it
 * at another host. toSubscriber subscribes on the io scheduler and delivers the results on the
 * main thread.
 */
package cn.cd100.fzjk.base.request;

import android.text.TextUtils;

import cn.cd100.fzjk.base.App;
import cn.cd100.fzjk.base.mode.Constants;
import cn.cd100.fzjk.base.request.interceptor.HeaderInterceptor;
import cn.cd100.fzjk.base.request.interceptor.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpRetrofit {

    private static HttpRetrofit instance;

    private ServiceApi serviceApi;

    protected HttpRetrofit(String baseUrl) {
        // HeaderInterceptor receives App.context here, so App.onCreate must already have run. The
        // logger is added second, so it sees each request as HeaderInterceptor passes it on.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(App.context))
                .addInterceptor(new LoggerInterceptor())
                .build();
        serviceApi = new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ServiceApi.class);
    }

    /**
     * Synchronized, so callers on several threads share one instance rather than racing to build
     * clients.
     */
    public static synchronized HttpRetrofit getInstance() {
        if (instance == null) {
            instance = new HttpRetrofit(Constants.BASE_URL);
        }
        return instance;
    }

    //设置了 fzjk.server（如 http://127.0.0.1:18080）时，换成这台服务器的地址，路径不变
    static String serverUrl(String baseUrl) {
        String server = System.getProperty("fzjk.server");
        if (TextUtils.isEmpty(server)) {
            return baseUrl;
        }
        // Example: with a base path of /api/ and fzjk.server set to a server on port 18080, the
        // result keeps /api/ and takes that server's scheme, host and port. A malformed value
        // makes HttpUrl.get throw IllegalArgumentException.
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(baseUrl).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    public ServiceApi getServiceApi() {
        return serviceApi;
    }

    /**
     * The subscriber's callbacks run on the main thread, so they may touch views. Unsubscribing
     * happens on the io scheduler.
     */
    public <T> void toSubscriber(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static class HttpResultFunc<T> extends cn.cd100.fzjk.base.request.HttpResultFunc<T> {
    }
}
