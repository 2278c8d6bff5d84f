/*
 * Lazily created singleton with its own client built on Constants.BASE_URL4, with the parent's
 * timeouts, interceptors and fzjk.server override.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.base.mode.Constants;

public class HttpRetrofit5 extends HttpRetrofit {

    private static HttpRetrofit5 instance;

    private HttpRetrofit5() {
        super(Constants.BASE_URL4);
    }

    public static synchronized HttpRetrofit5 getInstance() {
        if (instance == null) {
            instance = new HttpRetrofit5();
        }
        return instance;
    }
}
