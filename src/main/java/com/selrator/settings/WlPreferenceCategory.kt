package com.selrator.settings

import android.content.Context
import androidx.preference.PreferenceCategory
import com.selrator.config.Setting

/**
 * A category of the settings config; its children are added to it.
 */
open class WlPreferenceCategory(context: Context?, setting: Setting) : PreferenceCategory(context!!) {
    init {
        applySetting(setting)
    }
}
