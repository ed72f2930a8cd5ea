/*
 * Stores one boolean per page and popup in a private preferences file. isPopupShown reads it,
 * defaulting to false, and setPopupShown writes true asynchronously through apply.
 */
package com.evrerel.flagship.features.pagebuilder.popup;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

/**
 * Keeps the closed popups in shared preferences, one entry per page name and popup id.
 */
public class SharedPrefPopupTracker implements PopupTracker {
    private static final String PREFS_NAME = "popup_tracker";

    private final SharedPreferences preferences;

    public SharedPrefPopupTracker(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Joins page name and item id with a slash, so name "home" and id "a1" give "home/a1"; a null
     * response gives "null/a1" through string concatenation.
     */
    private static String key(PageBuilderAPIResponse response, String itemId) {
        return (response == null ? null : response.getName()) + "/" + itemId;
    }

    @Override
    public boolean isPopupShown(PageBuilderAPIResponse response, String itemId) {
        return preferences.getBoolean(key(response, itemId), false);
    }

    @Override
    public void setPopupShown(PageBuilderAPIResponse response, String itemId) {
        preferences.edit().putBoolean(key(response, itemId), true).apply();
    }
}
