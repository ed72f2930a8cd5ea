/*
 * Builds debug log lines and writes them to the Android log under the shared tag, only while the
 * static debug flag is true. Each line carries the current thread id and a Class.method caller
 * label, and all formatting uses Locale.US.
 */
package com.evrerel.flagship.features.posttv.players.legacy;

import android.util.Log;

import java.util.Locale;

public class Logger {
    public static boolean debug = false;
    public static String tag = "MediaPlayer-Wapo";

    public static String buildMessage(String msg, Object... args) {
        // A null message yields a fixed placeholder instead of a formatted line.
        if (msg == null) return "invalid_message";
        if (args != null) msg = String.format(Locale.US, msg, args);
        // Get caller class & method
        String caller = "<unknown>";
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        for (int i = 2; i < trace.length; i++) {
            Class<?> clazz = trace[i].getClass();
            if (!clazz.equals(Logger.class)) {
                String callingClass = trace[i].getClassName();
                // Strips the package and then any nested-class prefix, so "a.b.Outer$Inner"
                // becomes "Inner".
                callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
                caller = callingClass + "." + trace[i].getMethodName();
                break;
            }
        }
        // Produces lines such as "[12] Foo.bar: hello", where 12 is the thread id.
        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
    }

    public static void d(String msg, Object... args) {
        if (debug) Log.d(tag, buildMessage(msg, args));
    }

    public static void i(String msg, Object... args) {
        if (debug) Log.i(tag, buildMessage(msg, args));
    }
}
