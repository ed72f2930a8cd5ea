/*
 * Reports whether alerts are on, and pairs a push subscription topic with whether the user chose
 * it.
 */
package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;

public interface AlertsSettings {

    boolean isAlertsEnabled();

    /**
     * A push topic and whether the user subscribed to it.
     */
    class AlertTopicInfo {
        public final SubscriptionTopicModel topic;
        public final boolean isEnabled;

        /**
         * Both fields are final, so a topic's on or off state is fixed once built; a change needs
         * a new instance.
         */
        public AlertTopicInfo(SubscriptionTopicModel topic, boolean isEnabled) {
            this.topic = topic;
            this.isEnabled = isEnabled;
        }

        public boolean isEnabled() {
            return isEnabled;
        }
    }
}
