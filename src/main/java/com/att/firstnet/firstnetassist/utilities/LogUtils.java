package com.att.firstnet.firstnetassist.utilities;

import android.util.Log;

import com.att.firstnet.firstnetassist.BuildConfig;

/**
 * Logging helpers. Debug lines are written only in debug builds; errors always.
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
