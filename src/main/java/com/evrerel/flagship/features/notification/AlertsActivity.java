package com.evrerel.flagship.features.notification;

import androidx.fragment.app.Fragment;

/**
 * The activity that hosts the alerts screens.
 */
public interface AlertsActivity {

    Fragment openAlertsList();

    Fragment openAlertsSettings();

    void openNotification(String bundleURL, String type, String pubDate);
}
