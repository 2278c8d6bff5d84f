/*
 * Sends real requests from the app's Retrofit clients to the BackendServer, then checks what
 * reaches BaseSubscriber's three outlets: data, an error message, or the logout callback. Recorder
 * stores each outlet, and call subscribes through the client's toSubscriber and idles the main
 * looper until one of them fires. The tests cover a good and a refused login, an answer that ends
 * in the empty-data error, an answer with no code, a transport IOException, and a session the
 * server drops between two calls with the same signed-in client.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.base.mode.HttpResult;
import cn.cd100.fzjk.fun.bean.LoginRequestBean;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.fun.main.bean.HeadResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** HttpRetrofit* + ServiceApi + the result function + BaseSubscriber against the backend stand-in. */
public class NetworkLayerTest extends AppEnvironment {

    /** Records what BaseSubscriber hands on: the data, the error message or the logout. */
    private static class Recorder<T> extends BaseSubscriber<T> {
        /**
         * A lambda passed to super cannot use this, so the logout callback writes into the array
         * the caller gives, and this field keeps that same array for the assertions.
         */
        final String[] logout;
        T data;
        String error;

        Recorder(String[] logout) {
            super(msg -> logout[0] = msg);
            this.logout = logout;
        }

        @Override
        public void onErrorMessage(String msg) {
            error = msg;
        }

        @Override
        public void onSuccessMessage(T data) {
            this.data = data;
        }

        /**
         * Any one of the three outcomes counts, so waitFor stops at whichever one BaseSubscriber
         * chose.
         */
        boolean done() {
            return data != null || error != null || logout[0] != null;
        }
    }

    /**
     * The answer arrives on a background thread and is handed to the subscriber through the main
     * looper, so waitFor idles that looper until done(), failing after ten seconds.
     */
    private <T> Recorder<T> call(HttpRetrofit retrofit, Observable<T> observable) throws Exception {
        final Recorder<T> recorder = new Recorder<>(new String[1]);
        retrofit.toSubscriber(observable, recorder);
        waitFor(recorder::done);
        return recorder;
    }

    /**
     * Unlike AppEnvironment's login(phone, password), this overload only sends the request and
     * records the outcome; nothing is saved to SharedPrefUtil.
     */
    private Recorder<LoginRequestBean> login(String password) throws Exception {
        ServiceApi api = HttpRetrofit.getInstance().getServiceApi();
        return call(HttpRetrofit.getInstance(), api.newlogin(USER, password, "2", "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<LoginRequestBean>()));
    }

    @Test
    public void successErrorAndEmptyAnswers() throws Exception {
        Recorder<LoginRequestBean> ok = login(USER_PASSWORD);
        assertEquals(USER, ok.data.getObj().getMobile());
        assertNull(ok.error);

        Recorder<LoginRequestBean> wrong = login("000000");
        assertNull(wrong.data);
        assertEquals("账号或密码错误", wrong.error);

        // A well-formed answer to this query still reaches onErrorMessage, with the empty-data
        // message, and not onSuccessMessage.
        Recorder<List<HeadResult.ResultBean>> past = call(HttpRetrofit.getInstance(), HttpRetrofit.getInstance()
                .getServiceApi().getFindByplatformNo(99, 10, "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<List<HeadResult.ResultBean>>()));
        assertEquals("空数据", past.error);
    }

    @Test
    public void anAnswerWithAnUnknownCodeAndAnyOtherErrorReachTheErrorCallback() {
        // JSON with no code field, so the package's HttpResultFunc sees an unknown code.
        HttpResult<String> noCode = new Gson().fromJson("{\"result\":\"ok\"}", new TypeToken<HttpResult<String>>() {}.getType());
        Recorder<String> unknown = new Recorder<>(new String[1]);
        // Observable.just and Observable.error emit on the subscribing thread, so the Recorder
        // holds its result as soon as subscribe returns and no waiting is needed.
        Observable.just(noCode).map(new HttpResultFunc<String>()).subscribe(unknown);
        assertNull(unknown.data);
        assertEquals("数据异常", unknown.error);

        Recorder<String> io = new Recorder<>(new String[1]);
        Observable.<String>error(new IOException("closed")).subscribe(io);
        assertEquals("网络错误", io.error);
    }

    @Test
    public void headersCarryTheLoginAndALostTokenLogsOut() throws Exception {
        // The saved login is what HttpRetrofit5's headers carry; it is saved before getInstance so
        // the client is built with it already in place.
        login(USER, USER_PASSWORD);
        HttpRetrofit5 retrofit = HttpRetrofit5.getInstance();
        Recorder<UserInfoResult> signedIn = call(retrofit, retrofit.getServiceApi().getPntUserInfo(USER)
                .map(new HttpRetrofit5.HttpResultFunc<UserInfoResult>()));
        assertNull(signedIn.error);
        assertNull(signedIn.logout[0]);

        // The server forgets USER's session, so the same request with the same headers now ends in
        // the logout callback instead of data.
        server.dropSessions(USER);
        Recorder<UserInfoResult> lost = call(retrofit, retrofit.getServiceApi().getPntUserInfo(USER)
                .map(new HttpRetrofit5.HttpResultFunc<UserInfoResult>()));
        assertNull(lost.data);
        assertEquals("登录已失效，请重新登录", lost.logout[0]);
    }
}
