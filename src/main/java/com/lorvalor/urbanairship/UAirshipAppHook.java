/*
 * Wires Airship push into the application at startup. install first fills the shared
 * UrbanNotificationService instance with a date format, alert storage, the builder provider and
 * the custom notification factory. It then takes off Airship, enables user notifications and
 * installs that factory on the push manager. On first run it subscribes the topics named in the
 * notification settings and records that in preferences. Finally it publishes the alerts manager
 * and the builder provider to the rest of the app.
 */
package com.lorvalor.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selrator.BaseApplication;
import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.DefaultNotificationBuilderProvider;
import com.selrator.notifications.NotificationService;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.TagEditor;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;
import com.evrerel.plugins.ApplicationHook;
import com.android.volley.RequestQueue;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UAirshipAppHook implements ApplicationHook {

    @Override
    public void install(final BaseApplication application) {
        final RequestQueue requestQueue = application.getMainAppController().requestQueue;
        final DefaultConfigManager configManager = application.getConfigManager();

        final DefaultNotificationBuilderProvider provider =
                new DefaultNotificationBuilderProvider(application);

        final Context context = application;
        final DefaultNotificationFactory defaultNotificationFactory =
                new DefaultNotificationFactory(context);
        // The default factory gets the app's notification icons; UAirshipNotificationFactory
        // delegates to it for pushes without a story url and for notification ids.
        defaultNotificationFactory.setLargeIcon(NotificationService.getIcon("notification_icon_large", context));
        defaultNotificationFactory.setSmallIconId(NotificationService.getIcon("notification_icon", context));
        final UAirshipNotificationFactory factory = new UAirshipNotificationFactory(context, defaultNotificationFactory, requestQueue);

        UrbanNotificationService.instance = new UrbanNotificationService();
        // This formatter stamps saved notifications, and UrbanAlertsStorage copies its pattern so
        // it can parse the same text back.
        UrbanNotificationService.instance.simpleDateFormat = new SimpleDateFormat("M/dd/yyyy h:mm a", Locale.getDefault());
        UrbanNotificationService.instance.simpleDateFormat.setTimeZone(TimeZone.getDefault());
        UrbanNotificationService.instance.alertDataStore = new UrbanAlertsStorage(context, UrbanNotificationService.instance.simpleDateFormat);

        UrbanNotificationService.instance.notificationBuilderProvider = provider;
        UrbanNotificationService.instance.notificationFactory = factory;

        //Takeoff the service
        Autopilot.automaticTakeOff((Application) context.getApplicationContext(), false);

        // Takeoff must come first so UAirship.shared() returns the running instance.
        final PushManager pushManager = UAirship.shared().getPushManager();
        pushManager.setUserNotificationsEnabled(true);
        pushManager.setNotificationFactory(UrbanNotificationService.instance.getNotificationFactory());

        final UAirshipAlertsManager alertsManager = new UAirshipAlertsManager(context, UrbanNotificationService.instance.getAlertsStorage(), configManager);
        final SharedPreferences prefs = alertsManager.context.getSharedPreferences("GlobalAppSettings", 0);
        final boolean alreadySetup = prefs.getBoolean("PREF_ALERT_TOPICS_CONFIGURED", false);
        // The auto-subscribe pass repeats on each launch until the flag is saved, and the flag is
        // written only when both the auto-subscribe list and the config topic list are non-null.
        if (!alreadySetup) {
            final List<String> topicNamesToSubscribe = NotificationService.getNotificationSettings(alertsManager.context).getAutoSubscribeTopics();
            if (topicNamesToSubscribe != null) {
                List<SubscriptionTopicModel> topics = alertsManager.configManager.getTypedAppConfig().getPushTopics();
                if (topics != null) {
                    final TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                    for (SubscriptionTopicModel t : topics) {
                        // Settings name topics by display name, while the tag written is the topic
                        // key; for example a topic shown as "Sports" with key "sports_tag" is
                        // matched by "Sports" and subscribes "sports_tag".
                        if (topicNamesToSubscribe.contains(t.getDisplayName())) {
                            alertsManager.processTopic(t.topicKey, true, tagEditor);
                        }
                    }
                    // One apply sends all staged tag additions together.
                    tagEditor.apply();
                    SharedPreferences.Editor editor = alertsManager.context.getSharedPreferences("GlobalAppSettings", 0).edit();
                    editor.putBoolean("PREF_ALERT_TOPICS_CONFIGURED", true);
                    editor.apply();
                }
            }
        }

        AlertsManager.instance = alertsManager;

        application.setNotificationBuilderProvider(provider);

    }


}
