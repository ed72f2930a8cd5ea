package com.selrator;

import android.app.Application;

import com.cytelio.content.BGConfigManager;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;

/**
 * The Application base that the push and notification classes cast to: the app's controller, its
 * configs, and the notification builder that the push hook hands in.
 */
public abstract class BaseApplication extends Application implements IMainApp {
    private NotificationBuilderProvider notificationBuilderProvider;

    @Override
    public abstract BGConfigManager getConfigManager();

    public NotificationBuilderProvider getNotificationBuilderProvider() {
        return notificationBuilderProvider;
    }

    public void setNotificationBuilderProvider(NotificationBuilderProvider notificationBuilderProvider) {
        this.notificationBuilderProvider = notificationBuilderProvider;
    }
}
