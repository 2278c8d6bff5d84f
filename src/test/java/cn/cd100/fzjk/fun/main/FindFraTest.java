/*
 * Exercises the third home tab. A logged-in run checks the shop link and search, and a guest run
 * checks the QR scanner. openTab starts Home and taps the tab. qr renders text into a bitmap that
 * the camera device helper feeds to the scanner as its next frame, and the main looper is advanced
 * so the scanner processes it.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.search.SearchMain_Act;
import cn.cd100.fzjk.stub.camera.CameraDevice;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发现, the scanner, the search and the platform shop. */
public class FindFraTest extends AppEnvironment {

    private HomeActivity openTab() {
        HomeActivity home = start(HomeActivity.class);
        // Child index 2 counts from zero, so this taps the third tab.
        click(((ViewGroup) home.findViewById(R.id.easy_navigation_tabs)).getChildAt(2));
        return home;
    }

    private static Bitmap qr(String text) throws Exception {
        // The matrix is encoded at the same 300×300 size as the bitmap so each module maps
        // straight onto a pixel, with true cells drawn black and false cells drawn white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void opensTheShopTheServerNamesAndTheSearch() throws Exception {
        login(USER, USER_PASSWORD);
        final HomeActivity home = openTab();
        final String shop = server.baseUrl() + "/h5/shop.html?sysAccount=FZHPP&platformNo=FZJK&tel=" + USER + "#/index";
        // The click is repeated until a started intent carries the expected url. Each attempt
        // consumes the next started activity, so an earlier click that started something else does
        // not fail the test.
        waitFor(() -> {
            click(home, R.id.tvGetShop);
            Intent started = shadowOf(app).getNextStartedActivity();
            return shop.equals(started.getStringExtra("url"));
        });
        click(home, R.id.tvSearch_Search);
        nextStarted(SearchMain_Act.class);
    }

    @Test
    public void aGuestScansAFrameWithoutACodeThenACodeAndItsPageOpens() throws Exception {
        HomeActivity home = openTab();
        click(home, R.id.tvScan);
        SimpleCaptureActivity scanner = follow(SimpleCaptureActivity.class);
        // A blank frame holds no code, so after the looper runs 400 ms the scanner must still be
        // open.
        CameraDevice.setNextFrame(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // idleFor moves the main looper clock forward 400 ms and runs every task posted to fire
        // within that span, which lets the scanner take and decode the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(scanner.isFinishing());
        String url = server.baseUrl() + "/h5/mall.html?sysAccount=M002#/index";
        // The second frame encodes a mall URL. Decoding it must start H5MainActivity with that
        // exact url and finish the scanner.
        CameraDevice.setNextFrame(qr(url));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(url, nextStarted(H5MainActivity.class).getStringExtra("url"));
        assertTrue(scanner.isFinishing());
    }
}
