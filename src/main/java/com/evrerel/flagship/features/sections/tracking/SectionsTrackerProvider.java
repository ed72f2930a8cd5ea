/*
 * Implemented by a Context or by its Application, so that SectionTrackerFactory can find the
 * tracker either directly or through getApplicationContext.
 */
package com.evrerel.flagship.features.sections.tracking;

public interface SectionsTrackerProvider {
    SectionsTracker getSectionTracker();
}
