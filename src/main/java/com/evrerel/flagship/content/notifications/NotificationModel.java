/*
 * Row for the alerts list. The constructor copies its five arguments unchanged into final fields,
 * and the stored NotificationData is kept beside the display text, date, link and image.
 */
package com.evrerel.flagship.content.notifications;

import java.util.Date;

/**
 * What the alerts list shows for one alert.
 */
public class NotificationModel {
    public final String text;
    public final Date date;
    public final String url;
    public final NotificationData data;
    public final String imageUrl;

    public NotificationModel(String text, Date date, String url, NotificationData data, String imageUrl) {
        this.text = text;
        this.date = date;
        this.url = url;
        this.data = data;
        this.imageUrl = imageUrl;
    }
}
