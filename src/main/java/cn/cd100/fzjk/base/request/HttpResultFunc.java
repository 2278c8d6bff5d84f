/*
 * Unwraps a server envelope for use as an Observable map step. A successful HttpResult yields its
 * result, and any failure is thrown as an ApiException carrying the code that
 * BaseSubscriber.onError branches on.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.base.mode.Constants;
import cn.cd100.fzjk.base.mode.HttpResult;

import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> httpResult) {
        T object = null;
        if (httpResult.isSuccess()) {
            object = httpResult.getResult();
        } else {
            // Only the token-loss case gets 20009, which triggers logout, and empty data gets
            // 2000. NET_ERROR and any unlisted code share 1000.
            switch (httpResult.getCode()) {
                case Constants.NET_NODATA://空数据
                    throw new ApiException(httpResult.getErrorMsg(), 2000);
                case Constants.NET_TOKEN_LOSE://用户token错误 （退出登录，跳转到登录页）
                    throw new ApiException(httpResult.getErrorMsg(), 20009);
                case Constants.NET_ERROR://服务端返回错误信息
                    throw new ApiException(httpResult.getErrorMsg(), 1000);
                default:
                    try {
                        throw new Exception();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    throw new ApiException(httpResult.getErrorMsg(), 1000);
            }
        }
        return object;
    }
}
