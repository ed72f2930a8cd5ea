// Stand-in for the Arc logging SDK's Logger (not served by any registry): writes to the Android log.
package com.arc.logger;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message, Payload payload) {
        Log.d("arc", message + (payload == null ? "" : " " + payload.text));
    }

    public static void e(String message, Payload payload) {
        Log.e("arc", message + (payload == null ? "" : " " + payload.text));
    }
}
