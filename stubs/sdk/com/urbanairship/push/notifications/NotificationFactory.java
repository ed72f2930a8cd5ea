/* Stand-in for the push SDK's notification factory (com.urbanairship.push.notifications, served by no
 * registry here): what turns a push into a notification; PushManager.deliver calls it. */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {
    protected final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The notification to show, or null to show none. */
    public abstract Notification createNotification(PushMessage message, int notificationId);

    public abstract int getNextId(PushMessage message);

    public boolean requiresLongRunningTask(PushMessage message) {
        return false;
    }
}
