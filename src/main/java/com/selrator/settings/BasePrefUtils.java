package com.selrator.settings;

import android.content.Context;

public class BasePrefUtils {

    /** Once true, the alerts opt-in dialog is not offered again. */
    public static void setAlertsDialogShown(Context context, boolean shown) {
        context.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("PREF_ALERT_DIALOG_SHOWN", shown).apply();
    }
}
