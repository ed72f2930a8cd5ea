package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationData;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Keeps the received alerts.
 */
public interface AlertDataStore {

    List<NotificationData> getAll();

    /** Rewrites the stored alerts whose notifId is a key of the map. */
    void updateData(Map<String, NotificationData> updatedNotifications);

    void deleteData(NotificationData notificationData);

    void clearAll();

    Date strToDate(String timestamp);
}
