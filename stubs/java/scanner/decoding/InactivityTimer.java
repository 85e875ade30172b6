package scanner.decoding;

import android.app.Activity;

/**
 * Stand-in for the ZXing capture demo's InactivityTimer (part of the camera side, which can't be
 * had here): it never closes the screen.
 */
public final class InactivityTimer {

    public InactivityTimer(Activity activity) {
    }

    public void onActivity() {
    }

    public void shutdown() {
    }
}
