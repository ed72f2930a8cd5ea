/* Stand-in for the push SDK's Autopilot (com.urbanairship, served by no registry here): takes off with
 * the app's Autopilot subclass, named by the application's meta-data "com.urbanairship.autopilot". */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Autopilot {
    public static final String AUTOPILOT_META_DATA = "com.urbanairship.autopilot";

    public static synchronized void automaticTakeOff(Application application, boolean earlyTakeOff) {
        if (UAirship.isFlying(application)) {
            return;
        }
        Autopilot autopilot = create(application);
        if (earlyTakeOff && !autopilot.allowEarlyTakeOff(application)) {
            return;
        }
        AirshipConfigOptions options = autopilot.createAirshipConfigOptions(application);
        if (options == null) {
            options = AirshipConfigOptions.loadDefaultOptions(application);
        }
        UAirship airship = UAirship.takeOff(application, options);
        autopilot.onAirshipReady(airship);
    }

    private static Autopilot create(Application application) {
        String className = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(AUTOPILOT_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (className == null) {
            return new Autopilot();
        }
        try {
            return (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Autopilot class " + className + " can't be created", e);
        }
    }

    public boolean allowEarlyTakeOff(Context context) {
        return true;
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public void onAirshipReady(UAirship airship) {
    }
}
