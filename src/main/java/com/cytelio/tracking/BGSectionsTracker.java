/*
 * Turns section-pager callbacks into section tracking calls on the shared measurement instance, so
 * its initialize must have run first. trackSectionShown keeps the last reported title, so repeated
 * shows of one section send a single section-front view, and the scroll callback reuses that
 * title. trackPageSelected stores the name of a page whose tracking data lacks hierarchy or site,
 * and trackPageDownloaded clears it once that page arrives with both. The other callbacks have
 * empty bodies.
 */
package com.cytelio.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.evrerel.flagship.analyticsbase.SectionTrackingContainer;
import com.evrerel.flagship.features.sections.model.Tracking;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;

public class BGSectionsTracker implements SectionsTracker {

    public String nonReportedPageName = null;
    public String sectionTitle;
    /**
     * One container is reused for every call, and each call overwrites its section name.
     */
    public SectionTrackingContainer sectionTracker = new SectionTrackingContainer();

    @Override
    public void trackSectionLoadComplete(String s) {


    }

    @Override
    public void trackSectionStartedScrolling() {

        sectionTracker.setSectionName(sectionTitle);
        BGMeasurement.sInstance.trackSectionStartedScrolling(sectionTracker);

    }

    public void trackSectionShown(String title) {
        // Null or empty titles are ignored, and a title equal to the last one sends nothing:
        // Sports, Sports, News sends two views.
        if (TextUtils.isEmpty(title))
            return;
        if (!title.equals(sectionTitle)) {
            sectionTracker.setSectionName(title);
            sectionTracker.setContentType("Section Front");
            sectionTracker.setPageView("section_front_view");
            sectionTracker.setPathToView("Opened up a new section front");
            sectionTracker.setPageName(title+" | BGC Homepage");
            BGMeasurement.sInstance.trackSectionFrontView(sectionTracker);
            // Title is saved only after sending; the next comparison and the scroll callback use
            // it.
            sectionTitle = title;
        }

    }

    @Override
    public void onPagerShown(Context context) {


    }

    @Override
    public void onSectionLoadStart(Context context, String s) {


    }

    @Override
    public void onSectionLoadSuccess(Context context, String s) {


    }

    @Override
    public void onSectionLoadError(Context context, String s, Throwable throwable) {


    }

    @Override
    public void trackSectionSwipe(Context context, String pageName, Tracking tracking) {


    }

    @Override
    public void trackPageDownloaded(Context context, String frontPageId, Tracking tracking) {
        // Name match ignores case, and the pending name is cleared only when the downloaded page
        // carries hierarchy and site.
        if (nonReportedPageName != null && frontPageId != null) {
            if (frontPageId.equalsIgnoreCase(nonReportedPageName)) {
                if (tracking != null && tracking.getHierarchy() != null && tracking.getSite() != null) {
                    if (!tracking.getHierarchy().equalsIgnoreCase("/homepage")) {
                        tracking.getHierarchy();
                    }
                    nonReportedPageName = null;
                }
            }
        }

    }

    @Override
    public void trackPageSelected(Context context, int i, String pageName, Tracking tracking) {
        if (tracking != null && tracking.getHierarchy() != null && tracking.getSite() != null) {
            if (!tracking.getHierarchy().equalsIgnoreCase("/homepage")) {
                tracking.getHierarchy();
            }
        } else {
            // Hierarchy or site is missing, so the page name is kept for matching against a later
            // download.
            nonReportedPageName = pageName;
        }
    }

}
