package cn.cd100.fzjk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /** WeChat refuses thumbnails over 32 KB. */
    private static final int MAX_BYTES = 32 * 1024;
    private static final int MAX_SIDE = 150;

    /**
     * Makes a share thumbnail of the picture: at most 150 px on its longest side and a JPEG of at
     * most 32 KB. Returns null for a null picture or when it cannot be brought under 32 KB.
     */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        int longest = Math.max(image.getWidth(), image.getHeight());
        Bitmap small = image;
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            small = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                    Math.max(1, Math.round(image.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        small.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            small.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (out.size() > MAX_BYTES) {
            return null;
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
