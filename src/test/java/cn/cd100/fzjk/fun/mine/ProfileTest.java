/*
 * Tests the personal profile screen against the test server. It covers the values shown after
 * loading and edits to avatar, sex, birthday, area, nickname and signature. Each edit is checked
 * on screen and in the server's user record, read through field. openProfile and pickDate drive
 * navigation and the date dialog, and profileLoads counts profile requests in the HTTP log so
 * reloads can be counted exactly. SlowCities holds back off-main-thread asset reads until the test
 * releases a latch, so the area row can be tapped before the city list exists. The editors'
 * twenty-character limit and the date-to-constellation mapping are checked separately.
 */
package cn.cd100.fzjk.fun.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.HomeActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile (avatar, sex, birthday and constellation, area), nickname and signature. */
public class ProfileTest extends AppEnvironment {

    /** 我 -> 个人资料, loaded from the server. */
    private PersonalActivity openProfile() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        // The fourth child of the bottom navigation is the tab that holds tvMyProfile.
        click(((ViewGroup) home.findViewById(R.id.easy_navigation_tabs)).getChildAt(3));
        click(home, R.id.tvMyProfile);
        final PersonalActivity p = follow(PersonalActivity.class);
        // The member number appears only after the server's profile arrives, so it serves as the
        // loaded signal.
        waitFor(() -> text(p, R.id.tv_num).equals("FZ10000001"));
        return p;
    }

    private static Object field(String key) {
        return server.user(USER).get(key);
    }

    /**
     * Sets the birthday dialog's month and day pickers by tag and confirms. The year is left
     * untouched, so the dates below keep 1990.
     */
    private static void pickDate(PersonalActivity p, int month, int day) {
        click(p, R.id.rl_age);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) root.findViewWithTag("month")).setValue(month);
        ((NumberPicker) root.findViewWithTag("day")).setValue(day);
        click(byText(root, "确定"));
    }

    @Test
    public void profileShowsTheServerDataAndStoresAvatarSexBirthdayAndArea() throws Exception {
        final PersonalActivity p = openProfile();
        assertEquals("王小明 健康生活每一天 男 1990-05-21 双子座 四川省·成都市", text(p, R.id.tv_name) + " " + text(p, R.id.tv_sign) + " "
                + text(p, R.id.tv_sex) + " " + text(p, R.id.tv_age) + " " + text(p, R.id.tv_constellation) + " " + text(p, R.id.tv_area));

        // A 64x64 solid red PNG in the public Pictures folder gives the image selector something
        // to list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(dir, "me.png"));
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Permissions are granted before the tap so the camera button can go on to start the
        // selector.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(p, R.id.iv_camera);
        Intent pick = nextStarted(MultiImageSelectorActivity.class);
        // The selector Intent is run as a real activity. Item 1 of its second child, the list, is
        // picked, and its first child returns the result that is then handed to the profile.
        Activity selector = start(MultiImageSelectorActivity.class, pick);
        ViewGroup list = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) list.getChildAt(1)).performItemClick(1);
        click(list.getChildAt(0));
        shadowOf(p).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The stored picture path is built from the member number plus a run of digits.
        waitFor(() -> String.valueOf(field("pic")).matches(".*/img/upload/FZ10000001-\\d+\\.jpg"));
        final ImageView head = p.findViewById(R.id.eiv_head);
        // One pixel with strong red and little green shows that the avatar on screen is the
        // uploaded red image.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5)) > 200
                && Color.green(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5)) < 60);

        click(p, R.id.rl_sex);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // Item 0 of the sex list is 女, stored on the server as "0".
        waitFor(() -> "0".equals(field("sex")) && text(p, R.id.tv_sex).equals("女"));

        pickDate(p, 1, 19);
        // January 19 maps to 摩羯座, which is stored on the server as well as shown.
        waitFor(() -> "1990-01-19".equals(field("birthdate")) && text(p, R.id.tv_constellation).equals("摩羯座"));
        assertEquals("摩羯座", field("constellation"));
        assertEquals("1990-01-19", text(p, R.id.tv_age));

        click(p, R.id.rl_area);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup lists = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // Province item 2 and city item 1 give 广东省·深圳市, kept in the server's city field as the
        // joined pair.
        shadowOf((ListView) lists.getChildAt(0)).performItemClick(2);
        shadowOf((ListView) lists.getChildAt(1)).performItemClick(1);
        click(byText(picker, "确定"));
        waitFor(() -> "广东省·深圳市".equals(field("city")) && text(p, R.id.tv_area).equals("广东省·深圳市"));
    }

    /** Profile loads requested so far (the request log of the app's client). */
    private static int profileLoads() {
        // Counts logged request URLs for getUserBasicInfoNew. The log accumulates, so callers
        // compare against a count taken earlier.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("okhttp")) {
            if (item.msg.startsWith("Url = ") && item.msg.contains("getUserBasicInfoNew")) n++;
        }
        return n;
    }

    @Test
    public void nicknameAndSignatureAreSavedAndShownAlsoFromAProfileOpenedASecondTime() throws Exception {
        login(USER, USER_PASSWORD);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.lay1);
        // A first profile is set up, closed by its back button and destroyed, so any reload it
        // still triggers would show up as an extra request below.
        ActivityController<PersonalActivity> first = Robolectric.buildActivity(PersonalActivity.class, nextStarted(PersonalActivity.class)).setup();
        click(first.get(), R.id.iv_back);
        first.pause().stop().destroy();
        click(settings, R.id.lay1);
        final PersonalActivity p = start(PersonalActivity.class, nextStarted(PersonalActivity.class));
        waitFor(() -> text(p, R.id.tv_num).equals("FZ10000001"));

        int loads = profileLoads();
        click(p, R.id.rl_name);
        Intent intent = nextStarted(EditNameActivity.class);
        final EditNameActivity name = start(EditNameActivity.class, intent);
        // The counter starts at the current nickname's length, 3 for 王小明.
        assertEquals("3/20", text(name, R.id.tv_num));
        type(name, R.id.et_name, "小明同学");
        click(name, R.id.tv_right);
        waitFor(() -> "小明同学".equals(field("userName")) && name.isFinishing());
        // The editor's result is passed to the profile by hand, from the editor's own result code
        // and Intent.
        shadowOf(p).receiveResult(intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("小明同学", text(p, R.id.tv_name));

        click(p, R.id.rl_sign);
        intent = nextStarted(EditSignActivity.class);
        final EditSignActivity sign = start(EditSignActivity.class, intent);
        assertEquals("健康生活每一天", text(sign, R.id.et_name));
        type(sign, R.id.et_name, " 每天走一万步 ");
        click(sign, R.id.tv_right);
        // The signature is stored trimmed: the spaces typed around it are dropped.
        waitFor(() -> "每天走一万步".equals(field("remark")) && sign.isFinishing());
        shadowOf(p).receiveResult(intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        waitFor(() -> text(p, R.id.tv_sign).equals("每天走一万步") && profileLoads() >= loads + 2);
        // Two edits must give exactly two more loads; the destroyed first profile adds none.
        assertEquals("one reload per edit, none by the closed screen", loads + 2, profileLoads());
        assertEquals("小明同学", text(p, R.id.tv_name));
    }

    @Test
    public void nicknameAndSignatureKeepTwentyCharactersTypedOrPastedCountAndClear() {
        String twenty = "一二三四五六七八九十一二三四五六七八九十";
        for (Class<? extends Activity> cls : Arrays.asList(EditNameActivity.class, EditSignActivity.class)) {
            Activity a = start(cls);
            EditText et = a.findViewById(R.id.et_name);
            // Twenty-one single inserts at the cursor leave twenty characters, so the last insert
            // is refused.
            for (int i = 0; i < 21; i++) et.getText().insert(et.getSelectionStart(), "字");
            assertEquals("字字字字字字字字字字字字字字字字字字字字 20/20", et.getText() + " " + text(a, R.id.tv_num));
            click(a, R.id.iv_delete);
            // Clearing empties the field, resets the counter to 0/20 and hides the clear button.
            assertEquals(" 0/20 " + View.GONE, et.getText() + " " + text(a, R.id.tv_num) + " " + a.findViewById(R.id.iv_delete).getVisibility());
            // A 25-character paste is cut to its first twenty.
            et.getText().insert(0, twenty + "一二三四五");
            assertEquals(twenty + " 20/20", et.getText() + " " + text(a, R.id.tv_num));
        }
    }

    @Test
    public void constellationFollowsTheChosenDate() throws Exception {
        login(USER, USER_PASSWORD);
        final PersonalActivity p = start(PersonalActivity.class);
        waitFor(() -> text(p, R.id.tv_num).equals("FZ10000001"));
        // The cases sit at sign boundaries: 3-20 is still 双鱼座 while 3-21 is 白羊座, 1-20 is 水瓶座 and
        // 12-22 is 摩羯座. 5-21 returns to the loaded 双子座.
        String[][] cases = {{"1", "20", "水瓶座"}, {"3", "20", "双鱼座"}, {"3", "21", "白羊座"}, {"12", "22", "摩羯座"}, {"5", "21", "双子座"}};
        for (final String[] c : cases) {
            pickDate(p, Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            waitFor(() -> c[2].equals(field("constellation")) && text(p, R.id.tv_constellation).equals(c[2]));
        }
    }

    /** A profile whose city list is read only when the test lets it, as on a slow device. */
    public static class SlowCities extends PersonalActivity {
        /**
         * Released once by the test; until then, asset reads from any thread other than the main
         * one block.
         */
        final CountDownLatch read = new CountDownLatch(1);

        @Override
        public AssetManager getAssets() {
            // The main thread is never held, so only a background read waits.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    read.await();
                } catch (InterruptedException e) {
                    // Rethrown unchecked, because getAssets cannot declare InterruptedException.
                    throw new IllegalStateException(e);
                }
            }
            return super.getAssets();
        }
    }

    @Test
    public void rowsTappedBeforeTheirDataIsThere() throws Exception {
        // A guest's profile does not load: signature and birthday still open.
        final PersonalActivity guest = start(PersonalActivity.class);
        settle();
        click(guest, R.id.rl_sign);
        assertNull(nextStarted(EditSignActivity.class).getStringExtra("sign"));
        click(guest, R.id.rl_age);
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("month"));

        login(USER, USER_PASSWORD);
        final SlowCities p = start(SlowCities.class);
        waitFor(() -> text(p, R.id.tv_num).equals("FZ10000001"));
        // Dialogs are reset so that any dialog seen afterwards comes from the area tap.
        ShadowDialog.reset();
        click(p, R.id.rl_area);
        assertNull("no picker before the city list is read", ShadowDialog.getLatestDialog());
        p.read.countDown();
        // The tap is repeated until the background read has finished and a tap finally shows the
        // picker.
        waitFor(() -> {
            click(p, R.id.rl_area);
            return ShadowDialog.getLatestDialog() != null;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup lists = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // Once the city data is read, the province list holds 8 entries.
        assertEquals(8, ((ListView) lists.getChildAt(0)).getCount());
    }
}
