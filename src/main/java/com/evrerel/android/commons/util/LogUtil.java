/*
 * Thin wrappers that pass error messages, with or without a throwable, to Android's Log.e.
 */
package com.evrerel.android.commons.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
