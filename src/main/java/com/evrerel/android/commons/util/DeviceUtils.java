package com.evrerel.android.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.UUID;

public class DeviceUtils  {


    /**
     * Returns a stable per-install ID. It reuses "pref.logging_id" when that holds a usable value,
     * otherwise "pref.new.logging_id", otherwise a new random UUID. The result is always written
     * back under "pref.new.logging_id", so later calls return the same value. If an exception
     * occurs, it returns whatever was read so far, possibly null.
     */
    public static String getUniqueDeviceId(Context context) {
        String uniqueDeviceId = null;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Current logging_id
            uniqueDeviceId = sharedPreferences.getString("pref.logging_id", null);
            // Check if uniqueDeviceId is not yet set or is set from platform and not own generated
            if (uniqueDeviceId == null) {
                // Check existing _uniqueDeviceId
                uniqueDeviceId = sharedPreferences.getString("pref.new.logging_id", null);
            } else if (uniqueDeviceId.equalsIgnoreCase("unknown") || uniqueDeviceId.isEmpty()) {
                // "unknown" or empty counts as unset, so fall back to the existing _uniqueDeviceId.
                uniqueDeviceId = sharedPreferences.getString("pref.new.logging_id", null);
            }
            // Check if still uniqueDeviceId is not set, then generate it
            if (uniqueDeviceId == null) {
                // UUID v4 generated
                uniqueDeviceId = UUID.randomUUID().toString();
            }
            // Store in preferences the uniqueDeviceId (creates if it does not exist)
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref.new.logging_id", uniqueDeviceId);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueDeviceId;
    }

    public static boolean isTablet(Context context) {
        Resources resources = context.getResources();
        if (resources != null) {
            // The size bits are SMALL=1, NORMAL=2, LARGE=3 and XLARGE=4, so >2 means large or
            // xlarge.
            return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > 2;
        }
        return false;
    }


}
