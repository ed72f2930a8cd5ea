package com.evrerel.flagship.features.articles.models

/**
 * An AR experience in an article: its preview image, the bundle (a zip) or page to open, and the
 * platforms, device classes and SDK version it needs. Once ready, bundleFolderPath is what opens.
 */
class ArWikitudeModelItem : MediaItem() {
    var headline: CharSequence? = null
    var fullcaption: CharSequence? = null
    var imageurl: String? = null
    var experience: String? = null
    var experienceurl: String? = null
    var bundleurl: String? = null
    var bundleFolderPath: String? = null
    var osplatforms: String? = null
    var deviceclasses: String? = null
    var deviceunsupportedmessage: String? = null
    var requiredversion: String? = null
}
