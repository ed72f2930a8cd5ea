/*
 * Opens one SharedPreferences file in private mode (0) and reads the saved dark-mode code, falling
 * back to 1 when nothing is stored.
 */
package com.evrerel.flagship.features.sections.utils

import android.content.Context

class AppPreferences private constructor(context: Context?) {

  @JvmField val PREF_NAME = "TheCyteLio"
  /**
   * Both prefs and editor stay null when the context is null.
   */
  @JvmField val prefs = context?.getSharedPreferences(PREF_NAME, 0)
  @JvmField val editor = prefs?.edit()

  fun getDefaultMode(): Int {
    return prefs?.getInt(Keys.DARK_MODE.name, 1) ?: 1
  }

  enum class Keys {
    DARK_MODE, TUTORIAL
  }
  companion object {
    @JvmStatic
    operator fun invoke(context: Context?) = AppPreferences(context)
  }
}
