/*
 * A section front's url and its screen-size thresholds, both nullable.
 */
package com.selrator.config

class SectionFronts {
    var sectionUrl: String? = ""
    var screenSizeConfigs: Array<ScreenSizeInfo>? = null
}
