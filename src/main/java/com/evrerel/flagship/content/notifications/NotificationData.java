package com.evrerel.flagship.content.notifications;

/**
 * One received alert as the alert storage keeps it (Gson JSON). The timestamp is written in the
 * notification service's date format.
 */
public class NotificationData {
    public String notifId;
    public int id;
    public String headline;
    public String kicker;
    public String storyUrl;
    public String type;
    public String imageUrl;
    public String timestamp;
    public boolean isRead;

    public NotificationData(String notifId) {
        this.notifId = notifId;
    }
}
