package com.evrerel.flagship.features.nightmode

import android.content.Context
import com.evrerel.flagship.features.sections.utils.DarkModeHelper
import rx.Observable

/**
 * Tells the screens whether they show night mode: the dark-mode choice of the settings
 * (DarkModeHelper), where "match device" follows the device. A new choice recreates the screens,
 * which then read it again.
 */
class NightModeManager @JvmOverloads constructor(private val context: Context,
                                                 @Suppress("UNUSED_PARAMETER") source: Any? = null,
                                                 @Suppress("UNUSED_PARAMETER") flags: Int = 0) {

    val immediateNightModeStatus: Boolean
        get() = DarkModeHelper(context).isDarkMode()

    val nightModeStatus: Observable<Boolean>
        get() = Observable.fromCallable { immediateNightModeStatus }
}
