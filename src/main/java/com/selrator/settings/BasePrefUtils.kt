package com.selrator.settings

import android.content.Context
import androidx.preference.PreferenceManager

object BasePrefUtils {
    private const val KEY_ALERTS_DIALOG_SHOWN = "prefAlertsDialogShown"

    @JvmStatic
    fun setAlertsDialogShown(context: Context, shown: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ALERTS_DIALOG_SHOWN, shown).apply()
    }
}
