/*
 * Tests the app update flow. The server offers a newer version and the user confirms a prompt. The
 * APK is then downloaded to external storage, and an install Intent is started only when the
 * archive names this package and carries the same signing keys as the installed app. The @Before
 * method clears FileProvider's cached roots, mounts external storage, gives the installed package
 * APP_KEY and logs in. Tests then register archive info for the download path so the comparison
 * sees chosen keys. Helpers find the prompt on screen, drain started view Intents and fetch the
 * served file so its bytes can be compared.
 */
package cn.cd100.fzjk.fun.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check at Home start and from Settings lay2 (the stand-in offers versionNo 2, the
 * app is versionCode 1). Robolectric's PackageManager cannot read a signature from a file (its
 * certificate readers need natives it lacks), so the signed match is the archive info registered
 * for the download path.
 */
public class CheckUpdataTest extends AppEnvironment {

    /**
     * APP_KEY is given to the installed package; OTHER_KEY only builds archives that must be
     * rejected.
     */
    private static final Signature APP_KEY = new Signature("3082012a"), OTHER_KEY = new Signature("3082ffff");
    private File apk;

    @Before
    public void device() throws Exception {
        // FileProvider keeps the roots it read (this test's external storage among them) for the run.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so reflection opens it and get(null) reads the
        // shared map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Archive info is registered for this exact path, so it must be the file the app writes,
        // as the byte comparison below confirms.
        apk = new File(Environment.getExternalStorageDirectory(), "dby_fzkj.apk");
        // Every downloaded archive is compared with these installed signatures.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{APP_KEY};
        login(USER, USER_PASSWORD);
    }

    private static PackageInfo archive(String packageName, Signature... keys) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = keys;
        return info;
    }

    /** The 版本升级 dialog on screen, or null. */
    private static AlertDialog shownPrompt() {
        // Scans each dialog shown during the test and returns the first AlertDialog still on
        // screen, so prompts dismissed earlier are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    private static AlertDialog prompt() throws Exception {
        waitFor(() -> shownPrompt() != null);
        return shownPrompt();
    }

    /** The install Intents started so far. */
    private List<Intent> installs() {
        List<Intent> list = new ArrayList<>();
        // getNextStartedActivity removes each Intent it returns, so this drains the queue; later
        // calls see only newer starts, and non-VIEW starts are discarded.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) list.add(i);
        }
        return list;
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static byte[] served() throws Exception {
        // Fetches the same URL the app downloads from, for comparison with the written file.
        try (InputStream in = new URL(server.baseUrl() + "/download/app.apk").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void homeStartPromptsAndUpdateDownloadsTheServedFileAndStartsItsInstall() throws Exception {
        grantStorage();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), APP_KEY));
        start(HomeActivity.class);
        AlertDialog dialog = prompt();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1. 新增批量充值\n2. 优化提现流程\n本机系统："));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        List<Intent> installs = new ArrayList<>();
        // addAll returns true as soon as any Intent arrives, which ends the wait. The drained
        // Intents are kept in the outer list because installs() cannot return them a second time.
        waitFor(() -> installs.addAll(installs()) || installs.size() == 1);
        Intent install = installs.get(0);
        // The install uses the FileProvider content URI for the external root, not a file path,
        // with the APK MIME type.
        assertEquals("content://cn.cd100.fzjk.fileprovider/external_root/dby_fzkj.apk application/vnd.android.package-archive",
                install.getData() + " " + install.getType());
        // Exactly two flags: a new task, and read access to the content URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void settingsUpdateNeedsStorageAndDeletesAServedFileThatIsNotThisAppSignedLikeIt() throws Exception {
        // No storage permission is granted yet, so confirming the prompt only produces the
        // permission toast.
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.lay2);
        click(prompt().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("无法更新升级，请打开读写权限");

        grantStorage();
        click(settings, R.id.lay2);
        click(prompt().getButton(DialogInterface.BUTTON_POSITIVE));
        // After confirming, the newest dialog is the download progress, which closes when the
        // download ends.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        // No archive info is registered in this test, so the download cannot match and the first
        // "exc" log is the mismatch.
        assertEquals("apk signature mismatch", ShadowLog.getLogsForTag("exc").get(0).msg);
        assertFalse(apk.exists());
        assertTrue(installs().isEmpty());

        // A URL that fails: the failure becomes the second "exc" entry, the progress closes, and
        // neither a file nor an install remains.
        new CheckUpdata(settings).showUpdataDialog(server.baseUrl() + "/download/none.apk", "");
        click(prompt().getButton(DialogInterface.BUTTON_POSITIVE));
        final Dialog failing = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowLog.getLogsForTag("exc").size() == 2);
        waitFor(() -> !failing.isShowing());
        assertFalse(apk.exists());
        assertTrue(installs().isEmpty());
    }

    @Test
    public void onlyAnArchiveOfThisPackageWithTheSameKeysIsInstalled() throws Exception {
        CheckUpdata check = new CheckUpdata(start(SettingActivity.class));
        // Each wrong case differs in one way: another package name, another key, an extra key
        // beside APP_KEY, or no keys. So the key set must equal the installed one, not merely
        // contain it.
        PackageInfo[] wrong = {archive("cn.other.app", APP_KEY), archive(app.getPackageName(), OTHER_KEY),
                archive(app.getPackageName(), APP_KEY, OTHER_KEY), archive(app.getPackageName())};
        for (PackageInfo info : wrong) {
            // An empty file is recreated every round, because each rejected archive is deleted.
            new FileOutputStream(apk).close();
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
            check.startInstall(apk);
            assertFalse(apk.exists());
            assertTrue(installs().isEmpty());
        }
        new FileOutputStream(apk).close();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), APP_KEY));
        check.startInstall(apk);
        assertTrue(apk.exists());
        // A matching archive is kept and starts exactly one install.
        assertEquals(1, installs().size());
    }

    @Test
    public void noNewerVersionSettingsSaysSoAndHomeSaysNothing() throws Exception {
        // Local versionCode 2 equals the offered version and 3 exceeds it; both must count as no
        // update.
        for (int local : new int[]{2, 3}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = local;
            ShadowToast.reset();
            ShadowDialog.reset();
            start(HomeActivity.class);
            // The test waits for a "zr" log line from Home's start, and idle then runs pending UI
            // work before asserting that Home showed no toast.
            waitFor(() -> !ShadowLog.getLogsForTag("zr").isEmpty());
            idle();
            assertNull(ShadowToast.getLatestToast());
            click(start(SettingActivity.class), R.id.lay2);
            waitForToast("已是最新版本");
            assertNull(shownPrompt());
            // Logs, toasts and dialogs are reset each round so the second round's waits cannot be
            // satisfied by the first.
            ShadowLog.reset();
        }
    }
}
