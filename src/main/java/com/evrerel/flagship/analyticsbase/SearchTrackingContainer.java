/*
 * Holds the page name, search term, screen and path-to-view of a search for tracking; there are no
 * setters, so callers fill the public fields directly.
 */
package com.evrerel.flagship.analyticsbase;

public class SearchTrackingContainer {

    public String pageName;
    public String searchTerm;
    public String screen;
    public String pathToView;

    public SearchTrackingContainer() {
    }

    public String getPageName() {
        return pageName;
    }

    public String getPathToView() {
        return pathToView;
    }

    public String getScreen() {
        return screen;
    }

    public String getSearchTerm() {
        return searchTerm;
    }
}
