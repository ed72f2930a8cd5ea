/* Stand-in for the push SDK's UAirship (com.urbanairship, served by no registry here): the taken-off
 * instance that holds the push manager, analytics and in-app message manager. */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.iam.InAppMessageManager;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship instance;

    private final Application application;
    public final AirshipConfigOptions airshipConfigOptions;
    public final PushManager pushManager;
    private final Analytics analytics = new Analytics();
    private final InAppMessageManager inAppMessageManager = new InAppMessageManager();

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.airshipConfigOptions = options;
        this.pushManager = new PushManager(application);
    }

    static synchronized UAirship takeOff(Application application, AirshipConfigOptions options) {
        if (!isFlying(application)) {
            instance = new UAirship(application, options);
            Logger.info("Took off, channel " + instance.pushManager.getChannelId());
        }
        return instance;
    }

    /** One instance per Application object: a process has one, a test host makes one per test. */
    static synchronized boolean isFlying(Application application) {
        return instance != null && instance.application == application;
    }

    public static synchronized UAirship shared() {
        if (instance == null) {
            throw new IllegalStateException("UAirship.shared() before Autopilot.automaticTakeOff");
        }
        return instance;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public InAppMessageManager getInAppMessageManager() {
        return inAppMessageManager;
    }
}
