/*
 * Holds a process-wide debug switch that is false until something sets it.
 */
package com.lorvalor.android.androidlive.util;

public final class LogUtil {
    public static boolean DEBUG;

    private LogUtil() {
    }
}
