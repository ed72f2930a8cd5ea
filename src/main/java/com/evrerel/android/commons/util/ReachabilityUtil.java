/*
 * Answers connectivity questions from the active network's info. A null context, a missing manager
 * or no active network all count as offline.
 */
package com.evrerel.android.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks on the system's ConnectivityManager.
 */
public final class ReachabilityUtil {
    private ReachabilityUtil() {
    }

    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isOnWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi counts only when it is fully connected, not while it is still connecting.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null context returns null here, so both checks answer false.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
