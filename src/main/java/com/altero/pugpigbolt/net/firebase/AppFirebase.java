/*
 * Starts Firebase for the app context, logs the installation ID once it arrives, subscribes
 * messaging to two topics and tags Crashlytics with a custom key. isFirebaseAvailable checks
 * whether any Firebase app is registered, and initialise uses it as a guard before touching
 * Crashlytics.
 */
package com.altero.pugpigbolt.net.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.altero.pugpigbolt.App;

public class AppFirebase
{
    public static boolean isFirebaseAvailable()
    {
        // True when FirebaseApp holds at least one app for the context, which should be so after
        // initializeApp succeeds.
        return !FirebaseApp.getApps(App.getContext()).isEmpty();
    }

    public static void initialise()
    {
        try {
            FirebaseApp.initializeApp(App.getContext());
            // The ID fetch is asynchronous; the listener only logs, so its result never changes
            // what initialise does next.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(
                    new OnCompleteListener<String>()
                    {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                App.getLog().i("Firebase ID fetch failed " +  task.getException());
                            }
                            else {
                                App.getLog().i("Firebase installation ID " + task.getResult());
                            }


                        }
                    });

            FirebaseMessaging.getInstance().subscribeToTopic("contentpushes");

            // Subscribe to the platform topic
            FirebaseMessaging.getInstance().subscribeToTopic("Android");

            if (isFirebaseAvailable())
            {
                FirebaseCrashlytics.getInstance().setCustomKey("BoltVersion", "4.11.0");
            }

        } catch (Exception e) {
            // Any exception above is logged and swallowed, so a failure part way leaves later
            // subscriptions or the Crashlytics key unset without reaching the caller.
            App.getLog().w("FCM init error: %s", e.getLocalizedMessage());
        }
    }
}
