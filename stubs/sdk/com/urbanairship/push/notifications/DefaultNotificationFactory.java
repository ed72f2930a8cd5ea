/* Stand-in for the push SDK's default notification factory (com.urbanairship.push.notifications, served
 * by no registry here): title and alert text, the set icons, opening the app on a tap. */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {
    public static final String CHANNEL_ID = "push_default";
    private int smallIconId;
    private int largeIcon;

    public DefaultNotificationFactory(Context context) {
        super(context);
        smallIconId = context.getApplicationInfo().icon;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    /** Ids count up across launches, so a new push never replaces an earlier one. */
    @Override
    public synchronized int getNextId(PushMessage message) {
        SharedPreferences prefs = context.getSharedPreferences("airship_push", Context.MODE_PRIVATE);
        int id = prefs.getInt("next_notification_id", 1000) + 1;
        prefs.edit().putInt("next_notification_id", id).apply();
        return id;
    }

    /** A push without alert text shows nothing. */
    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        if (TextUtils.isEmpty(message.getAlert())) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = message.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(message.getAlert())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getAlert()))
                .setSmallIcon(smallIconId)
                .setAutoCancel(true);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
