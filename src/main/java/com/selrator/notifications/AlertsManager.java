/*
 * Manages alert settings and stored notifications, with all state held by the AlertDataStore,
 * which every method casts to UrbanAlertsStorage. The global enabled flag is read from that
 * storage and written to its preferences. Changes to the notification list are wrapped in
 * Observable.fromCallable, so nothing happens until a caller subscribes. Each change then pushes
 * the full stored list into recentNotifications, whose latest value is replayed to new
 * subscribers. A static instance is reached through getInstance.
 */
package com.selrator.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.content.notifications.NotificationModel;
import com.evrerel.flagship.features.notification.AlertDataStore;
import com.evrerel.flagship.features.notification.AlertManager;
import com.evrerel.flagship.features.notification.AlertsSettings;
import com.lorvalor.urbanairship.UrbanAlertsStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class AlertsManager implements AlertsSettings, AlertManager {
    public static AlertsManager instance;
    /**
     * 48 hours, that is 48 × 3,600,000 = 172,800,000 ms.
     */
    public static final long ALERT_TTL_MS = TimeUnit.HOURS.toMillis(48);

    public final AlertDataStore alertDataStore; //We are always operating as a dependency to urban airship.
    /**
     * Holds no value until the first change, so early subscribers receive nothing until then.
     */
    public final BehaviorSubject<List<NotificationData>> recentNotifications = BehaviorSubject.create();

    public SharedPreferences sharedPreferences;

    public AlertsManager(Context context, AlertDataStore alertDataStore) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.alertDataStore = alertDataStore;
    }

    public static AlertsManager getInstance() {
        // Fails fast rather than returning null when the static instance is unset.
        if (instance == null) {
            throw new IllegalStateException("You need setup the instance first. Use setDefaultInstance(...)");
        }
        return instance;
    }

    public boolean isAlertsEnabled() {
        return ((UrbanAlertsStorage) alertDataStore).isAlertEnabled();
    }

    /**
     * Writes KEY_ALERTS_ENABLED with apply, which updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public void setAlertsEnabled(boolean enable) {
        ((UrbanAlertsStorage) this.alertDataStore).getPrefs().edit().putBoolean("KEY_ALERTS_ENABLED", enable).apply();
    }

    @Override
    public int getAlertLaunchCount() {
        // Fixed at 4; no stored count is read.
        return 4;
    }

    @Override
    public void setAlertLaunchCount(int count) {

    }

    public Observable<List<AlertsSettings.AlertTopicInfo>> getAlertsTopics() {
        throw new NullPointerException();
    }

    public Observable<Void> readNotifications(final List<NotificationData> notifications) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Entries are keyed by notifId, so two items with the same id yield one update,
                // with the later one winning. Each passed object is also marked read in place.
                Map<String, NotificationData> updates = new HashMap<>();
                for(NotificationData log : notifications) {
                    log.isRead = true;
                    updates.put(log.notifId, log);
                }
                ((UrbanAlertsStorage) alertDataStore).updateData(updates);
                // Publishes what the storage now holds rather than the input, so subscribers see
                // the stored result.
                recentNotifications.onNext(((UrbanAlertsStorage) alertDataStore).getAll());
                return null;
            }
        });
    }

    public Observable<Void> deleteNotification(final NotificationData notification) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ((UrbanAlertsStorage) alertDataStore).deleteData(notification);
                recentNotifications.onNext(((UrbanAlertsStorage) alertDataStore).getAll());
                return null;
            }
        });
    }

    /**
     * Unlike the other methods this builds the model at once, so strToDate runs on the calling
     * thread and Observable.just only hands back the finished model.
     */
    public Observable<NotificationModel> getNotificationModel(NotificationData data) {
            NotificationModel uiModel = new NotificationModel(data.kicker, ((UrbanAlertsStorage) alertDataStore).strToDate(data.timestamp), data.storyUrl, data, data.imageUrl);
            return Observable.just(uiModel);
    }

    public void enableAlertsTopic(String topicKey, boolean enable) {
        throw new NullPointerException();
    }

    public void trackEnableNotifications() {
    }

    public void trackTapBackToAlerts() {
    }
}
