/*
 * Sends navigation page views and external links to the app's measurement singleton. Every call
 * fills one navigation container held in a field. Section views go through a sections tracker, and
 * search results use the shared measurement base.
 */
package com.cytelio.mainapp;

import com.cytelio.tracking.BGMeasurement;
import com.cytelio.tracking.BGSectionsTracker;
import com.evrerel.flagship.analyticsbase.MeasurementBase;
import com.evrerel.flagship.analyticsbase.NavigationTrackingContainer;
import com.evrerel.flagship.analyticsbase.SearchTrackingContainer;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;

public class BGMainTracker {

    public final BGSectionsTracker sectionsTracker = new BGSectionsTracker();

    /* Navigation tracking's params container */
    public NavigationTrackingContainer navContainer = new NavigationTrackingContainer();


    public SectionsTracker getSectionTracker() {
        return sectionsTracker;
    }



    public void trackAlertSettingsPageView() {
        navContainer.setMenuName("Alerts");
        navContainer.setNavValue("Alerts");
        BGMeasurement.sInstance.trackAlertSettingsPageView(navContainer);
    }

    public void trackAlertsPageView() {
        navContainer.setMenuName("Alerts");
        navContainer.setNavValue("Alerts");
        // Sends the same event and values as trackAlertSettingsPageView.
        BGMeasurement.sInstance.trackAlertSettingsPageView(navContainer);
    }

    public void trackExternalLink(String url) {
        navContainer.setUrl(url);
        BGMeasurement.sInstance.trackExternalLink(navContainer);
    }

    public void trackMenuPageView() {
        /* Send Nav tracking params */

        navContainer.setMenuName("Sections");
        navContainer.setNavValue("Sections");
        BGMeasurement.sInstance.trackMenuPageView(navContainer);
    }

    public void trackSavedPageView() {
        navContainer.setMenuName("Saved");
        navContainer.setNavValue("Saved");
        BGMeasurement.sInstance.trackSavedPageView(navContainer);
    }

    public void trackSearchResultsView() {
        SearchTrackingContainer container = new SearchTrackingContainer();
        // The container is newly created and given no values before it is sent.
        MeasurementBase.getInstance().trackSearchResultsView(container);
    }

    public void trackSectionShown(String sectionTitle, String sectionUrl, String sectionType) {
        // Only the title reaches the tracker; the URL and type arguments are not used.
        sectionsTracker.trackSectionShown(sectionTitle);
    }
}
