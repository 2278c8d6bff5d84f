/*
 * Lazily created singleton whose client targets Constants.BASE_URL4 and shares the parent's
 * timeouts, interceptors and fzjk.server override.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.base.mode.Constants;

public class HttpRetrofit4 extends HttpRetrofit {

    private static HttpRetrofit4 instance;

    private HttpRetrofit4() {
        super(Constants.BASE_URL4);
    }

    public static synchronized HttpRetrofit4 getInstance() {
        if (instance == null) {
            instance = new HttpRetrofit4();
        }
        return instance;
    }
}
