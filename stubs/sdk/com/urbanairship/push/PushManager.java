/* Stand-in for the push SDK's push manager (com.urbanairship.push, served by no registry here): keeps
 * the channel id (made once), the tags and the user-notifications flag in SharedPreferences, and shows
 * delivered pushes (PushReceiver) through the app's NotificationFactory. */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.Logger;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "airship_push";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";

    private final Context context;
    private volatile NotificationFactory notificationFactory;

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String getChannelId() {
        String channelId = prefs().getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        return channelId;
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    public synchronized Set<String> getTags() {
        return new HashSet<>(prefs().getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    synchronized void applyTagChanges(Map<String, Boolean> changes) {
        Set<String> tags = getTags();
        for (Map.Entry<String, Boolean> change : changes.entrySet()) {
            if (change.getValue()) {
                tags.add(change.getKey());
            } else {
                tags.remove(change.getKey());
            }
        }
        prefs().edit().putStringSet(KEY_TAGS, tags).apply();
        Logger.info("Channel " + getChannelId() + " tags " + tags);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_USER_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return prefs().getBoolean(KEY_USER_NOTIFICATIONS_ENABLED, false);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    /**
     * Shows a push as the push service would: nothing while user notifications are off or no factory
     * is set, else the factory's notification under the factory's id (a null notification shows nothing).
     * May block (the app's factory loads images), so PushReceiver calls it off the main thread.
     */
    public void deliver(PushMessage message) {
        NotificationFactory factory = notificationFactory;
        if (!getUserNotificationsEnabled() || factory == null) {
            Logger.info("Push not shown, user notifications off or no factory: " + message);
            return;
        }
        int id = factory.getNextId(message);
        Notification notification = factory.createNotification(message, id);
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        }
    }
}
