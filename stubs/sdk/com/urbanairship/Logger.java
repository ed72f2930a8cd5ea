/* Stand-in for the push SDK's logger (com.urbanairship, served by no registry here): writes to logcat. */
package com.urbanairship;

import android.util.Log;

public final class Logger {
    private Logger() { }

    public static void info(String message) {
        Log.i("Airship", message);
    }
}
