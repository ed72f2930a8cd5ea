/*
 * Opens links from tapped in-app banner messages inside the main activity. The listener is added
 * to Airship's in-app message manager on resume and removed on pause, so clicks are handled only
 * while the activity is in the foreground. Link extraction reuses
 * UAirshipNotificationFactory.getUrl, so banners and pushes read the same action keys.
 */
package com.lorvalor.urbanairship;

import android.text.TextUtils;

import com.selrator.BaseMainActivity;
import com.urbanairship.UAirship;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageListener;
import com.urbanairship.iam.ResolutionInfo;
import com.urbanairship.iam.banner.BannerDisplayContent;
import com.evrerel.plugins.notifications.NotificationsActivityPlugin;

public class UAirshipActivityPlugin extends NotificationsActivityPlugin {

    /**
     * Kept with its concrete type so the listener can call openNotification.
     */
    public final BaseMainActivity baseMainActivity;

    public UAirshipActivityPlugin(BaseMainActivity baseActivity) {
        super(baseActivity);
        baseMainActivity = baseActivity;
    }


    @Override
    public void onPause() {
        UAirship.shared().getInAppMessageManager().removeListener(listener);
    }

    @Override
    public void onResume() {
        scheduleAlertsDialog();
        UAirship.shared().getInAppMessageManager().addListener(listener);
    }

    public InAppMessageListener listener = new InAppMessageListener() {
        @Override
        public void onMessageDisplayed(final String messageId, InAppMessage message) {

        }

        @Override
        public void onMessageFinished(String messageId, InAppMessage message, final ResolutionInfo resolutionInfo) {
            // messageClicked(0L) is built only to read the click type, so any other resolution
            // type is ignored.
            if(resolutionInfo.getType().equals(ResolutionInfo.messageClicked(0L).getType())){
                if(message.getDisplayContent() instanceof BannerDisplayContent){
                    final UAirshipNotificationFactory.NotificationDataWrapper dataWrapper = UAirshipNotificationFactory.getUrl(((BannerDisplayContent) message.getDisplayContent()).getActions());
                    // getUrl returns an empty url when no known action key is present, so such
                    // banners open nothing.
                    if(!TextUtils.isEmpty(dataWrapper.deeplinkedUrl)){
                        baseMainActivity.openNotification(dataWrapper.deeplinkedUrl, dataWrapper.type, null);
                    }
                }
            }
        }
    };

}
