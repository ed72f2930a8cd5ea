// Stand-in for the analytics SDK's logger (com.arc.logger), which no registry serves:
// writes to Android's log.
package com.arc.logger;

import android.util.Log;

public class Logger {

    public static void d(String message, Payload payload) {
        Log.d(payload.tag, message, payload.error);
    }

    public static void e(String message, Payload payload) {
        Log.e(payload.tag, message, payload.error);
    }
}
