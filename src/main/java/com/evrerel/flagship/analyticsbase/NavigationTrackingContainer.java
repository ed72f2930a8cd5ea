/*
 * Mutable holder pairing a navigation value with a URL for tracking; both start null until set
 * directly or through setters.
 */
package com.evrerel.flagship.analyticsbase;

public class NavigationTrackingContainer {

    public String navValue;
    public String url;

    public String getNavValue() {
        return navValue;
    }

    public String getUrl() {
        return url;
    }

    public void setNavValue(String navValue) {
        this.navValue = navValue;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMenuName(String name) {

    }
}
