/*
 * Holds a flag, a count of actions before an alert and a list of topic names. Each getter returns
 * its field as stored.
 */
package com.selrator.config;

import java.util.List;

public final class Notifications {
    public boolean alertSettingsOnTop;

    public int actionsBeforeAlert;

    public List<String> autoSubscribeTopics;

    public final boolean getAlertSettingsOnTop() {
        return this.alertSettingsOnTop;
    }

    public final int getActionsBeforeAlert() {
        return this.actionsBeforeAlert;
    }

    public final List<String> getAutoSubscribeTopics() {
        return this.autoSubscribeTopics;
    }
}
