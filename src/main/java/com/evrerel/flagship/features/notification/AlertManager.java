/*
 * Reads and writes a count of alert launches, kept by whoever implements it.
 */
package com.evrerel.flagship.features.notification;

public interface AlertManager {

    int getAlertLaunchCount();

    void setAlertLaunchCount(int count);
}
