/*
 * Carries the identifiers, headline, kicker and timestamp of a push notification as public string
 * fields with plain getters and setters; nothing is validated or derived, and every field stays
 * null until it is assigned directly or through its setter.
 */
package com.evrerel.flagship.analyticsbase;

public class NotificationTrackingContainer {

    public String analyticsId;
    public String pushId;
    public String headline;
    public String kicker;
    /**
     * Kept as text, so whatever format the sender used is stored unparsed.
     */
    public String timestamp;

    public NotificationTrackingContainer() {

    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getKicker() {
        return kicker;
    }

    public String getPushId() {
        return pushId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setKicker(String kicker) {
        this.kicker = kicker;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushUrl(String pushUrl) {
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
