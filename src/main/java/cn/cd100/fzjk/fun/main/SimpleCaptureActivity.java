/*
 * Polls the camera for preview frames on the main thread while the screen is resumed, shows each
 * frame and runs zxing over it, stopping at the first text it reads. onResume starts the loop by
 * posting scanTask, scanFrame reposts itself after FRAME_DELAY, and onPause and onDestroy remove
 * any pending post. The scanning flag stops a run that is already queued, and done keeps onResume
 * from starting again after a hit, so a result that is not a link stays on screen.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.stub.camera.CameraDevice;
import cn.cd100.fzjk.utils.ToastUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner. While the screen is in front it takes a preview frame from the camera every 200 ms,
 * shows it and decodes it. The callers start it without waiting for a result, so it acts on the
 * scan itself: a web address opens in the H5 page, any other text is shown on the screen.
 */
public class SimpleCaptureActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_preview)
    ImageView ivPreview;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    Unbinder bind;

    /**
     * Milliseconds between two attempts; a missing frame and a frame with no readable code both
     * wait this long before the next try.
     */
    private static final long FRAME_DELAY = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            scanFrame();
        }
    };
    /**
     * True from onResume until onPause or a successful read; scanFrame checks it first, so a post
     * that still runs after the flag drops does nothing.
     */
    private boolean scanning;
    /**
     * Set on the first read and never cleared, so returning to the screen does not scan over the
     * shown result.
     */
    private boolean done;

    @Override
    public int getContentView() {
        return R.layout.activity_simple_capture;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        ivBack.setVisibility(View.VISIBLE);
        titleText.setText("扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!done) {
            scanning = true;
            handler.post(scanTask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanning = false;
        // Removing the queued post stops the camera polling while the screen is hidden.
        handler.removeCallbacks(scanTask);
    }

    private void scanFrame() {
        if (!scanning) {
            return;
        }
        Bitmap frame = CameraDevice.nextFrame();
        // With no frame available, only the delayed retry below happens.
        if (frame != null) {
            ivPreview.setImageBitmap(frame);
            String text = decode(frame);
            if (text != null) {
                // Both flags change before onDecoded, which may finish the activity, so no further
                // frame is taken.
                scanning = false;
                done = true;
                onDecoded(text);
                return;
            }
        }
        handler.postDelayed(scanTask, FRAME_DELAY);
    }

    /**
     * Decodes a QR code (or any other format zxing reads) from the picture; null when none is
     * found.
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels fills one ARGB int per pixel, row by row with stride width; a 640x480 frame
        // gives 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Byte-mode payloads are read as UTF-8, so Chinese text decodes correctly.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void onDecoded(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent();
            intent.putExtra("url", text);
            intent.setClass(this, H5MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            tvHint.setText("扫描结果：" + text);
            ToastUtil.showToast("扫描结果：" + text);
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any post still queued, so scanTask cannot run after the views are unbound below.
        handler.removeCallbacks(scanTask);
        bind.unbind();
    }
}
