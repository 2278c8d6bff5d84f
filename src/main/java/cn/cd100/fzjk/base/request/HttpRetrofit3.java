/*
 * Lazily created singleton whose client targets Constants.BASE_URL3. HttpResultFunc3 only lets
 * callers name the shared result function through this class.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.base.mode.Constants;

public class HttpRetrofit3 extends HttpRetrofit {

    private static HttpRetrofit3 instance;

    private HttpRetrofit3() {
        super(Constants.BASE_URL3);
    }

    public static synchronized HttpRetrofit3 getInstance() {
        if (instance == null) {
            instance = new HttpRetrofit3();
        }
        return instance;
    }

    public static class HttpResultFunc3<T> extends HttpResultFunc<T> {
    }
}
