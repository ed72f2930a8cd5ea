package com.selrator.settings

import android.content.Context
import androidx.preference.Preference
import com.selrator.config.Setting

/**
 * A preference built from one item of the settings config.
 */
open class WlPreference(context: Context?, setting: Setting) : Preference(context!!) {
    init {
        applySetting(setting)
    }
}

/**
 * Copies the config item onto the preference; a value "@string/name" is read from the app's strings.
 */
internal fun Preference.applySetting(setting: Setting) {
    setting.key?.let { key = it }
    setting.title?.let { title = resolveString(context, it) }
    setting.summary?.let { summary = resolveString(context, it) }
    setting.defaultValue?.let { setDefaultValue(it) }
    setting.enabled?.let { isEnabled = it }
    setting.persistent?.let { isPersistent = it }
    setting.selectable?.let { isSelectable = it }
    setting.isIconSpaceReserved?.let { isIconSpaceReserved = it }
}

private fun resolveString(context: Context, value: String): String =
    if (value.startsWith("@string/")) context.getString(context.resources.getIdentifier(value.substring(8), "string", context.packageName)) else value
