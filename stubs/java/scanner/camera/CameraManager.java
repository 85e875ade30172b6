package scanner.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the ZXing capture demo's CameraManager (the camera is a device that can't be had
 * here): opening and closing the driver only keep a flag; no preview, no frames.
 */
public final class CameraManager {

    private static CameraManager sCameraManager;

    private boolean mOpen;

    private CameraManager() {
    }

    public static synchronized void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    public static synchronized CameraManager get() {
        return sCameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        mOpen = true;
    }

    public void closeDriver() {
        mOpen = false;
    }
}
