/*
 * Supplies the Airship autopilot callbacks, logging each one to the Android log. It allows early
 * take-off, turns on user notifications once the Airship instance is ready, and returns null from
 * its own config-options factory.
 */
package com.lorvalor.urbanairship;

import android.content.Context;
import android.util.Log;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;

public class UrbanAutoPilot extends Autopilot {
    public UrbanAutoPilot() {
        Log.d("UrbanAutoPilot", "UrbanAutoPilot: init");
    }

    @Override
    public boolean allowEarlyTakeOff(Context context) {
        Log.d("UrbanAutoPilot", "allowEarlyTakeOff");
        return true;
    }

    @Override
    public void onAirshipReady(UAirship airship) {
        // This runs with the ready UAirship instance, so its push manager is available for
        // enabling user-facing notifications.
        airship.pushManager.setUserNotificationsEnabled(true);
        Log.d("UrbanAutoPilot", "onAirshipReady");
        Logger.info("Autopilot - Airship ready!");
    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        Log.d("UrbanAutoPilot", "createAirshipConfigOptions");
        return null;
    }
}
