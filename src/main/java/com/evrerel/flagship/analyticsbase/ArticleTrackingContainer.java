/*
 * Mutable holder for the tracking values of one article view: URLs, page and path names, ids,
 * title and a TrackingInfo. It does no checks; every field starts null and stays so until set
 * directly or through a setter.
 */
package com.evrerel.flagship.analyticsbase;

import com.evrerel.flagship.json.TrackingInfo;

public class ArticleTrackingContainer {
    public String contentUrl;
    public String pageView;
    public String pathToView;
    /**
     * Has a getter but no setter, so it is filled only by writing the public field.
     */
    public String printId;
    public String sharedUrl;
    public String sourceId;
    public String title;
    /**
     * The setter stores the reference it is given, so later changes to that TrackingInfo object
     * show up here.
     */
    public TrackingInfo trackingInfo;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getPageView() {
        return pageView;
    }

    public String getPathToView() {
        return pathToView;
    }

    public String getPrintId() {
        return printId;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    public void setPathToView(String pathToView) {
        this.pathToView = pathToView;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackingInfo(TrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public void setAccessLevel(String s) {
    }
}
