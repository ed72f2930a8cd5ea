package com.evrerel.plugins.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.selrator.BaseApplication;
import com.selrator.BaseMainActivity;
import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertSettingsFragment;
import com.selrator.notifications.AlertsManager;
import com.selrator.notifications.NotificationService;
import com.selrator.settings.BasePrefUtils;
import com.evrerel.plugins.MainActivityPlugin;

public class NotificationsActivityPlugin extends MainActivityPlugin {

    public final BaseMainActivity baseMainActivity;

    /**
     * Get config setting for how many actions of user until we show alert dialog to opt in for alerts
     */
    public int actionsBeforeAlertDialog = -1;
    public boolean propertiesLoaded = false;
    /**
     * Counts tab selections and is never reset. For example, with a threshold of 3 the dialog
     * opens on the third selection. With 0 it can open on the first resume.
     */
    public int tabSwipeCount;

    public NotificationsActivityPlugin(BaseMainActivity baseMainActivity) {
        this.baseMainActivity = baseMainActivity;
    }

    @Override
    public boolean hasAlertTopics() {
        BaseApplication app = (BaseApplication) baseMainActivity.getApplicationContext();
        DefaultConfigManager configManager = app.getConfigManager();
        // False when the config manager, the app config or the topic list is null, or when the
        // list is empty.
        return configManager != null && configManager.getTypedAppConfig() != null && configManager.getTypedAppConfig().getPushTopics() != null &&
            !configManager.getTypedAppConfig().getPushTopics().isEmpty();
    }

    @Override
    public boolean isNotificationSettingsOnTop() {
        return NotificationService.getNotificationSettings(baseMainActivity).getAlertSettingsOnTop();
    }

    @Override
    public void onResume() {
        scheduleAlertsDialog();
    }

    @Override
    public void onTopBarTabSelected(TabLayout.Tab tab) {
        tabSwipeCount++;
        scheduleAlertsDialog();
    }

    /**
     * Pops a dialog to ask the user to opt into Wapo Alerts. Shows only once and waits until a few swipes later.
     */
    public final void scheduleAlertsDialog() {
        baseMainActivity.getApplicationContext();
        boolean alertsDisabled = !AlertsManager.getInstance().isAlertsEnabled();
        SharedPreferences prefs = baseMainActivity.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE);

        boolean alertDialogShown = prefs.getBoolean("PREF_ALERT_DIALOG_SHOWN", false);
        // The flag is persisted here so this legacy check does not decide again on later calls.
        if (!alertDialogShown && prefs.contains("FIRST_LAUNCH_ALERTS")) {
            // when FIRST_LAUNCH_ALERTS is present, the alert dialog is treated as already shown
            BasePrefUtils.setAlertsDialogShown(baseMainActivity, true);
            alertDialogShown = true;
        }

        // Alerts are re-checked on every call, so enabling them stops the dialog before the
        // threshold is reached.
        if (!alertDialogShown && alertsDisabled) {

            // Get config setting for how many actions of user until we show alert dialog to opt in for alerts
            // Only read settings once, otherwise user may never see the dialog
            actionsBeforeAlertDialog = (propertiesLoaded) ? actionsBeforeAlertDialog : NotificationService.getNotificationSettings(baseMainActivity).getActionsBeforeAlert();
            propertiesLoaded = true;

            if (actionsBeforeAlertDialog >= 0 && tabSwipeCount >= actionsBeforeAlertDialog) {
                AlertSettingsFragment fragment = new AlertSettingsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("param_screenType", 1);
                fragment.setArguments(bundle);
                fragment.show(baseMainActivity.getSupportFragmentManager(), "alerts-app-dialog");
                // Persisted so the dialog never appears again, even in later launches.
                BasePrefUtils.setAlertsDialogShown(baseMainActivity, true);
            }
        }
    }
}
