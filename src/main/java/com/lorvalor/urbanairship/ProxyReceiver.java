/*
 * Receives the broadcasts fired by tapped notification actions, records the push as an Airship
 * conversion, then forwards the same intent to the app's read or save receiver. The push bundle
 * travels in the "additional_data" extra, and without it nothing is recorded or forwarded.
 */
package com.lorvalor.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;

public class ProxyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ProxyReceiver", "onReceive");
        Bundle notificationBundle = intent.getBundleExtra("additional_data");
        if (null != notificationBundle) {
            try {
                // A parse or analytics failure is only logged, and the forwarding below still
                // runs.
                PushMessage pushMessage = new PushMessage(notificationBundle);
                UAirship.shared().getAnalytics().setConversionSendId(pushMessage.getSendId());
                UAirship.shared().getAnalytics().setConversionMetadata(pushMessage.getMetadata());
            } catch (Throwable e) {
                Log.d("ProxyReceiver", "Could not parse push message");
            }
            final String type = notificationBundle.getString("EXTRA_INTENT_TYPE");
            // UrbanNotificationService.instance must already be set by UAirshipAppHook.install, or
            // this line throws.
            final NotificationBuilderProvider builderProvider = UrbanNotificationService.instance.getNotificationBuilderProvider();
            // Only the exact value "EXTRA_INTENT_TYPE_READ" picks the read receiver; any other
            // value, including a missing one, goes to the save receiver.
            intent.setClass(context, "EXTRA_INTENT_TYPE_READ".equals(type) ? builderProvider.getReadArticleReceiver() :builderProvider.getSaveArticleReceiver());
            context.sendBroadcast(intent);
        } else {
            Log.d("ProxyReceiver", "notificationBundle is null");
        }
    }

}
