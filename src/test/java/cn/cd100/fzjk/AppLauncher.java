/*
 * main runs the single start test through JUnitCore, so Robolectric sets up the app as it would
 * for a test. A lifecycle callback records the last resumed activity in foreground. After the
 * launcher activity is built, the test keeps building each activity that was started while the
 * resumed one is finishing, so chains of screens that hand over and close are followed to the
 * first one that stays. It then reads the final screen's visible texts, draws its window and any
 * dialog still showing into one bitmap, and saves that before stopping the server.
 */
package cn.cd100.fzjk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.fzjk.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend stand-in, points the app at it (fzjk.server), launches the manifest's
 * launcher activity under Robolectric as its host, lets it run, prints the screen it reaches and
 * writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Written by the onActivityResumed callback below, so it holds the most recently resumed
     * activity, or null before any has resumed.
     */
    private Activity foreground;

    public static void main(String[] args) {
        // Set before JUnitCore starts, so Robolectric reads it when it prepares the Android
        // framework for the run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // A non-zero exit status when the test failed, so a calling script can tell the two cases
        // apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        // Set before the launcher activity is built, so code that reads the property during launch
        // already gets this server's URL.
        System.setProperty("fzjk.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { foreground = activity; }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // The manifest's launcher entry point; its component class is loaded by name and built
        // with this same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Moves the main looper's clock on by two seconds, so delayed work the first screen posts,
        // such as a timed hand-off to the next screen, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // getNextStartedActivity is consumed before the other checks, and the loop stops when
        // nothing new was started, no activity has resumed, or the resumed activity is not
        // finishing, meaning it is the one the user would see.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && foreground != null && foreground.isFinishing()) {
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        System.out.println("Screen: " + foreground.getClass().getName());
        View decor = foreground.getWindow().getDecorView();
        printTexts(decor);
        // Sized from the decor view after layout; at w360dp-h640dp-xhdpi (density 2) that is about
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Only a dialog that is still showing is drawn, on top of the activity's picture.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(dialogDecor);
            // Centres the dialog: for example, a 720 px wide screen and a 600 px wide dialog shift
            // it by (720 - 600) / 2 = 60 px.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // A relative path, so the file is written under the current working directory's target
        // folder.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and prints every non-empty TextView text with two spaces of
     * indent; any view that is not VISIBLE is skipped with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
