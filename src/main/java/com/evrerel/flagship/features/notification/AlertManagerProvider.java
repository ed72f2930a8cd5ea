package com.evrerel.flagship.features.notification;

import rx.Observable;

/**
 * Implemented by the host activity.
 */
public interface AlertManagerProvider {

    Observable<? extends AlertManager> getAlertManager();

    AlertsSettings getAlertsSettings();
}
