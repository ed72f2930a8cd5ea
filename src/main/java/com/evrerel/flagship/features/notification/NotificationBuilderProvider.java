/*
 * Supplies int resource ids for push icons and action buttons, plus receiver and activity classes,
 * through getters.
 */
package com.evrerel.flagship.features.notification;

public interface NotificationBuilderProvider {

    int getLargePushIcon();

    int getPushIcon();

    Class<?> getReadArticleReceiver();

    Class<?> getSaveArticleReceiver();

    Class<?> getMainActivity();

    int getReadActionButtonResId();

    int getSaveActionButtonResId();
}
