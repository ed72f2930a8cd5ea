/*
 * Plain mutable holder of five public string fields. Each setter stores its value as given, null
 * included, with no check. Only sectionName has a getter, so callers read the other four straight
 * from the fields.
 */
package com.evrerel.flagship.analyticsbase;

/**
 * Holder for the values of a section-front hit.
 */
public class SectionTrackingContainer {
    public String sectionName;
    public String contentType;
    public String pageName;
    public String pageView;
    public String pathToView;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    public void setPathToView(String pathToView) {
        this.pathToView = pathToView;
    }
}
