/*
 * Handles a notification action by opening the main activity, whose class comes from the
 * notification builder provider, with the story URL, the type and a from-notification flag. It
 * then cancels that notification by its id and closes system dialogs so the notification shade
 * collapses.
 */
package com.selrator.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.IMainApp;

public class ReadArticleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        Class<?> mainActivity = ((IMainApp) applicationContext).getMainAppController().context.getNotificationBuilderProvider().getMainActivity();
        // The intent must carry extras, because getExtras() returns null on one without them.
        String url = intent.getExtras().getString("url");
        String type = intent.getExtras().getString("type");
        Intent mainIntent = new Intent(context, mainActivity);
        // NEW_TASK is required when starting an activity from a receiver's context; CLEAR_TOP
        // drops any activities above an existing main activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("INTENT_EXTRA_NOTIFICATION_URL", url);
        mainIntent.putExtra("INTENT_EXTRA_NOTIFICATION_TYPE", type);
        mainIntent.putExtra("INTENT_EXTRA_FROM_NOTIFICATION", true);
        context.startActivity(mainIntent);

        // Without the extra this cancels notification id 0.
        int notificationId = intent.getIntExtra("notification_id", 0);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(notificationId);

        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }
}
