/*
 * Turns a stored dark-mode code (DEFAULT 1, LIGHT 2, DARK 3) into a label, a dark-or-light answer
 * and an AppCompat night mode. setMode applies a code and saves it through AppPreferences, and
 * getStatus and isDarkMode read that saved value back on every call.
 */
package com.evrerel.flagship.features.sections.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES

class DarkModeHelper private constructor(@JvmField val context: Context) {
  fun getDefault(): Int {

    val isNight : Int = context.getResources().getConfiguration().uiMode
    // Only the night bits of uiMode decide the result, and an undefined night state yields
    // DEFAULT.
    return  when (isNight.and(Configuration.UI_MODE_NIGHT_MASK)) {
      Configuration.UI_MODE_NIGHT_NO  -> LIGHT
      Configuration.UI_MODE_NIGHT_YES -> DARK
      else                            -> DEFAULT
    }
  }

  fun getStatus(): String {
    val mode = AppPreferences(context).getDefaultMode()
    return when (mode) {
      DEFAULT -> "Match Device"
      DARK    -> "Dark"
      LIGHT   -> "Light"
      else -> "Light"
    }
  }

  fun isDarkMode(): Boolean {
    val mode = AppPreferences(context).getDefaultMode()
    return  when (mode) {
      // For DEFAULT, the answer follows the device's current configuration through getDefault.
      DEFAULT -> getDefault() == DARK
      DARK    -> true
      LIGHT   -> false
      else -> false
    }
  }

  fun setMode(mode: Int) {
    when (mode) {
      DEFAULT -> {
        AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)
      }
      LIGHT -> {
        AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_NO)

      }
      DARK -> {
        AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_YES)

      }
    }
    // The code is saved even when it is none of the three, though then no night mode is applied.
    AppPreferences(context).editor?.putInt(AppPreferences.Keys.DARK_MODE.name, mode)?.commit()
  }

  companion object {
    @JvmStatic
    operator fun invoke(context: Context) = DarkModeHelper(context)
    val DEFAULT: Int = 1
    val LIGHT: Int = 2
    val DARK: Int = 3
  }
}
