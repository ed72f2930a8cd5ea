/*
 * A callback set for section front events in which each method is a no-op default. An
 * implementation overrides only the events it records, and an empty anonymous subclass, like the
 * fallback in SectionTrackerFactory, records nothing.
 */
package com.evrerel.flagship.features.sections.tracking;

import android.content.Context;

import com.evrerel.flagship.features.sections.model.Tracking;

/**
 * Receives the section fronts' loading and viewing events. Every event is optional.
 */
public interface SectionsTracker {
    default void onPagerShown(Context context) {
    }

    default void onSectionLoadStart(Context context, String pageName) {
    }

    default void onSectionLoadSuccess(Context context, String pageName) {
    }

    default void onSectionLoadError(Context context, String pageName, Throwable throwable) {
    }

    /**
     * Unlike the load callbacks, this one receives no Context, so an implementation cannot rely on
     * one here.
     */
    default void trackSectionLoadComplete(String pageName) {
    }

    default void trackSectionStartedScrolling() {
    }

    default void trackSectionSwipe(Context context, String pageName, Tracking tracking) {
    }

    default void trackPageDownloaded(Context context, String frontPageId, Tracking tracking) {
    }

    default void trackPageSelected(Context context, int position, String pageName, Tracking tracking) {
    }
}
