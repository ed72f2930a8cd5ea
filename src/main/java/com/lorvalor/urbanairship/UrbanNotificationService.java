/*
 * Holds the notification collaborators as public fields with getters: an alert store, a date
 * format, a notification factory and a builder provider. It also has a static instance slot, but
 * nothing here assigns any of these fields. saveNotification reads the store's topic set, adds one
 * serialized notification to it and writes the whole set back.
 */
package com.lorvalor.urbanairship;

import com.urbanairship.push.notifications.NotificationFactory;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.features.notification.AlertDataStore;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;

import java.text.SimpleDateFormat;
import java.util.Set;

public class UrbanNotificationService {
    public static UrbanNotificationService instance;
    public AlertDataStore alertDataStore;
    public SimpleDateFormat simpleDateFormat;
    public NotificationFactory notificationFactory;
    public NotificationBuilderProvider notificationBuilderProvider;

    public AlertDataStore getAlertsStorage() {
        return this.alertDataStore;
    }

    public SimpleDateFormat getDateFormat() {
        return this.simpleDateFormat;
    }

    public NotificationFactory getNotificationFactory() {
        return this.notificationFactory;
    }

    public NotificationBuilderProvider getNotificationBuilderProvider() {
        return this.notificationBuilderProvider;
    }

    public void saveNotification(NotificationData notificationData) {
        // The cast requires the store to be an UrbanAlertsStorage; any other AlertDataStore
        // implementation throws ClassCastException here.
        UrbanAlertsStorage storage = (UrbanAlertsStorage) this.alertDataStore;
        Set<String> set = storage.getTopicsSet();
        // Because this is a Set, a notification whose serialized string is already present leaves
        // it unchanged.
        set.add(storage.serialize(notificationData));
        storage.storeTopics(set);
    }
}
