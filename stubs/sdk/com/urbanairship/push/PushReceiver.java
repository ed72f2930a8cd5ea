/* Stand-in for the push service's delivery (com.urbanairship.push, served by no registry here): a
 * broadcast with action com.urbanairship.push.DELIVER and the PushMessage extras is a delivered push.
 * An "in_app" extra is an in-app banner instead, ended as "in_app_resolution" says (message_click or
 * user_dismissed). */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.ResolutionInfo;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_DELIVER = "com.urbanairship.push.DELIVER";
    public static final String EXTRA_IN_APP_RESOLUTION = "in_app_resolution";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_DELIVER.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        final UAirship airship = UAirship.shared();
        String inApp = extras.getString(PushMessage.EXTRA_IN_APP);
        if (inApp != null) {
            try {
                boolean clicked = ResolutionInfo.MESSAGE_CLICK.equals(extras.getString(EXTRA_IN_APP_RESOLUTION));
                airship.getInAppMessageManager().display(InAppMessage.fromJson(inApp),
                        clicked ? ResolutionInfo.messageClicked(0) : ResolutionInfo.dismissed(0));
            } catch (Exception e) {
                Logger.info("In-app message dropped: " + e);
            }
            return;
        }
        final PushMessage message = new PushMessage(extras);
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    airship.getPushManager().deliver(message);
                } finally {
                    if (pendingResult != null) {
                        pendingResult.finish();
                    }
                }
            }
        }, "push-delivery").start();
    }
}
