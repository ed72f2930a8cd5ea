package com.selrator.settings

import android.content.Context
import androidx.preference.SwitchPreferenceCompat
import com.selrator.config.Setting

/**
 * A switch of the settings config, stored under the item's key.
 */
open class WlSwitchPreference(context: Context?, setting: Setting) : SwitchPreferenceCompat(context!!) {
    init {
        applySetting(setting)
    }
}
