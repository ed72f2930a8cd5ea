/*
 * Maps alert topic subscriptions onto Airship push tags, using each topic's key as the tag.
 * Toggling a topic adds or removes that tag through a TagEditor. Listing topics marks each
 * configured topic as subscribed when the device's current tag set holds its key. processTopic
 * only stages a change, so the caller must apply the editor, which lets install batch several
 * topics into one apply.
 */
package com.lorvalor.urbanairship;

import android.content.Context;

import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertsManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;
import com.evrerel.flagship.features.notification.AlertDataStore;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class UAirshipAlertsManager extends AlertsManager {
    public final DefaultConfigManager configManager;
    public final Context context;

    public UAirshipAlertsManager(Context context,
                                 AlertDataStore alertsStorage,
                                 DefaultConfigManager configManager) {
        super(context, alertsStorage);
        this.configManager = configManager;
        // Keeps the application context so the manager doesn't hold an activity; install reads
        // shared preferences through it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void enableAlertsTopic(String key, boolean enable) {
        final TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
        processTopic(key, enable, tagEditor);
        tagEditor.apply();
    }

    @Override
    public Observable<List<AlertsSettings.AlertTopicInfo>> getAlertsTopics() {
        final Set<String> currentSubscribedTopicKeys = UAirship.shared().getPushManager().getTags();
        List<SubscriptionTopicModel> topics = configManager.getTypedAppConfig().getPushTopics();
        // A missing topic list in the app config yields an empty result instead of failing.
        if (topics == null) {
            topics = Collections.emptyList();
        }
        final List<AlertsSettings.AlertTopicInfo> result = new ArrayList<>();
        for (final SubscriptionTopicModel t : topics) {
            final boolean isSubscribed = currentSubscribedTopicKeys.contains(t.topicKey);
            result.add(new AlertsSettings.AlertTopicInfo(t, isSubscribed));
        }
        // Emits the finished list once; the tag and config reads above happen when the method is
        // called, not on subscription.
        return Observable.just(result);
    }

    public final void processTopic(String key, boolean enable, final TagEditor tagEditor) {
        if (enable) {
            tagEditor.addTag(key);
        } else {
            tagEditor.removeTag(key);
        }
    }

}
