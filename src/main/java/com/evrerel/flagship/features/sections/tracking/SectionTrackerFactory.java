package com.evrerel.flagship.features.sections.tracking;

import android.content.Context;

/**
 * Finds the sections tracker of a context: its own, else its application's, else one that
 * records nothing.
 */
public final class SectionTrackerFactory {
    private static final SectionsTracker NONE = new SectionsTracker() {
    };

    private SectionTrackerFactory() {
    }

    public static SectionsTracker get(Context context) {
        if (context instanceof SectionsTrackerProvider) {
            return ((SectionsTrackerProvider) context).getSectionTracker();
        }
        Context application = context == null ? null : context.getApplicationContext();
        if (application instanceof SectionsTrackerProvider) {
            return ((SectionsTrackerProvider) application).getSectionTracker();
        }
        return NONE;
    }
}
