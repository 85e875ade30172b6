package scanner.decoding;

import android.app.Activity;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * Stand-in for the ZXing capture demo's CaptureActivityHandler (it drives the camera, a device that
 * can't be had here): no preview and no decode loop, so no message ever comes; quitSynchronously
 * drops what is queued.
 */
public final class CaptureActivityHandler extends Handler {

    public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
