package cn.cd100.fzjk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.base.request.HttpRetrofit2;
import cn.cd100.fzjk.base.request.HttpRetrofit3;
import cn.cd100.fzjk.base.request.HttpRetrofit4;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.bean.LoginRequestBean;
import cn.cd100.fzjk.server.BackendServer;
import cn.cd100.fzjk.utils.SharedPrefUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend stand-in for the run (the app points at it through
 * fzjk.server), put back to its seed data before each test, and helpers that drive the app's own
 * screens. Requests answer on background threads and reach the screens through the main looper,
 * so waitFor idles it until the expected state shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppEnvironment {

    /** Seeded users: one who follows merchants, has a bound card and a company; one with none. */
    protected static final String USER = "13800000001", USER_PASSWORD = "123456";
    protected static final String NEW_USER = "13800000002", NEW_USER_PASSWORD = "654321";

    protected static BackendServer server;

    /** RxJava work handed to a scheduler (a request on its io thread, say) that has not yet run to its end. */
    private static final AtomicInteger scheduled = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            scheduled.incrementAndGet();
            return (Action0) () -> {
                try {
                    action.call();
                } finally {
                    scheduled.decrementAndGet();
                }
            };
        });
    }

    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("fzjk.server", server.baseUrl());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Each test has a new application: the clients are made again, so their header
        // interceptor reads this test's login and not the first test's.
        for (Class<?> client : new Class<?>[]{HttpRetrofit.class, HttpRetrofit2.class, HttpRetrofit3.class,
                HttpRetrofit4.class, HttpRetrofit5.class}) {
            try {
                Field instance = client.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's own ServiceApi and keeps what LoginActivity keeps. */
    protected void login(String phone, String password) {
        LoginRequestBean data = HttpRetrofit.getInstance().getServiceApi()
                .newlogin(phone, password, "2", "FZJK")
                .map(new HttpRetrofit.HttpResultFunc<LoginRequestBean>())
                .toBlocking().first();
        SharedPrefUtil.saveLoginInfo(app, data.getObj());
        SharedPrefUtil.saveAttentionInfo(app, data.getObjectMap());
        SharedPrefUtil.saveLoginPhone(app, data.getObj().getMobile());
        int merchants = data.getObjectMap() == null ? 0 : data.getObjectMap().size();
        SharedPrefUtil.saveLoginType(app, Math.min(merchants, 2) + 1);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the app started last, as the system would. */
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted(cls);
        return start(cls, intent);
    }

    /** The next started activity of that class, skipping others the app started before it. */
    protected Intent nextStarted(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        fail("not started: " + cls.getName());
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until every request the open screens have sent is answered and its answer handled,
     * including the requests those answers send in turn.
     */
    protected static void settle() throws Exception {
        do {
            waitFor(() -> scheduled.get() == 0);
            idle();
        } while (scheduled.get() > 0);
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The first view under root that shows exactly that text, or null. */
    protected static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** RxBus keeps its subscribers (screens of earlier tests among them) for the run: each test gets a new one. */
    @Before
    public void freshBus() throws ReflectiveOperationException {
        Field f = cn.cd100.fzjk.fun.mine.utils.RxBus.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
