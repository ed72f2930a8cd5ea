/*
 * Sets up Firebase once and forwards caught exceptions to Crashlytics as non-fatal reports.
 */
package com.cytelio.mainapp;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MainCrashWrapperImpl {
    public MainCrashWrapperImpl(Context context) {
        // Initialising only when no app exists avoids the error Firebase raises when a default app
        // is initialised twice.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }

    public void sendException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
