/*
 * Sends every message to Android Log under the single tag AppLog, with the caller's tag and level
 * in the text, for example "Main | DEBUG | started".
 */
package com.rennevan.visit.util;

import android.util.Log;

public class LogUtils {

    private static final String APP_TAG="AppLog";

    public static void debug(String tag, String msg) {
            Log.d(APP_TAG, tag + " | DEBUG | " + msg);
    }

    public static void error(String tag, String msg) {
            Log.e(APP_TAG, tag + " | ERROR | " + msg);
    }

}
