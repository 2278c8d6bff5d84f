// Stand-in for the camera device: there is no camera preview here, so the picture the QR scanner
// would see comes from this class. A test or the start puts a frame in with setNextFrame(Bitmap);
// the scanner takes it once with nextFrame(), which returns null while no frame is waiting (then
// nothing is decoded).
package cn.cd100.fzjk.stub.camera;

import android.graphics.Bitmap;

public final class CameraDevice {

    private static Bitmap next;

    private CameraDevice() {
    }

    public static synchronized void setNextFrame(Bitmap frame) {
        next = frame;
    }

    public static synchronized Bitmap nextFrame() {
        Bitmap frame = next;
        next = null;
        return frame;
    }
}
