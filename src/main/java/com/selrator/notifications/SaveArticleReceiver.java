package com.selrator.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.IMainApp;
import com.selrator.content.ContentManager;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

import java.util.Collections;

public class SaveArticleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getExtras().getString("url");
        // articleManager must be a ContentManager. The save runs asynchronously, take(1) ends
        // after the first result, and the notification is cancelled without waiting for it. A
        // failed save (the article could not be loaded) is dropped.
        ArticleManager articleManager = ((IMainApp) context.getApplicationContext()).getMainAppController().articleManager;
        ((ContentManager) articleManager).setUserArticleStatus(true,null, null, Collections.singletonList(url), UserArticleStatus.Type.FAVORITE)
                .take(1)
                .subscribe(saved -> { }, error -> { });
        // If the extra is missing, notification id 0 is cancelled.
        int notificationId = intent.getIntExtra("notification_id", 0);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(notificationId);

        // Closes the notification shade after the action.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }
}
