package com.selrator.config

import com.evrerel.flagship.features.sections.model.ScreenSize

/**
 * A screen narrower than width (in inches) falls in screenSize.
 */
class ScreenSizeInfo {
    var width: Float = 0f
    var screenSize: ScreenSize? = null
}
