package com.dordevan.jiale.urd.utils;

import android.util.Log;

/**
 * Log wrapper: info and debug lines are written only in debug mode, errors always.
 */
public class LogUtil {

    private static final String TAG = "urd";
    private static boolean debug;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
