/*
 * Lazily created singleton whose Retrofit client targets Constants.BASE_URL2 and shares the
 * parent's timeouts, interceptors and fzjk.server override.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.base.mode.Constants;

public class HttpRetrofit2 extends HttpRetrofit {

    private static HttpRetrofit2 instance;

    private HttpRetrofit2() {
        super(Constants.BASE_URL2);
    }

    public static synchronized HttpRetrofit2 getInstance() {
        if (instance == null) {
            instance = new HttpRetrofit2();
        }
        return instance;
    }
}
