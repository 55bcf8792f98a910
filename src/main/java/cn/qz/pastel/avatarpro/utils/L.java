/*
 * Thin wrappers over android.util.Log: errors under the fixed tag "L" or a given tag, debug
 * messages only with a given tag.
 */
package cn.qz.pastel.avatarpro.utils;

import android.util.Log;

/**
 * Log helper.
 */
public class L {

    private static final String TAG = "L";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
