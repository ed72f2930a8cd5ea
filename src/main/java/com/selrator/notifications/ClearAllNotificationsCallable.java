/*
 * Empties the alert storage, which must be an UrbanAlertsStorage, then publishes the now-current
 * stored list through recentNotifications so subscribers refresh. It does its work only when
 * call() is invoked.
 */
package com.selrator.notifications;

import com.lorvalor.urbanairship.UrbanAlertsStorage;

import java.util.concurrent.Callable;

public class ClearAllNotificationsCallable implements Callable<Void> {

    public final AlertsManager alertsManager;

    public ClearAllNotificationsCallable(AlertsManager alertsManager) {
        this.alertsManager = alertsManager;
    }

    @Override
    public Void call() throws Exception {
        ((UrbanAlertsStorage) alertsManager.alertDataStore).clearAll();
        alertsManager.recentNotifications.onNext(((UrbanAlertsStorage) alertsManager.alertDataStore).getAll());
        return null;
    }
}
