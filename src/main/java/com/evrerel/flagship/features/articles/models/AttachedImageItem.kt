package com.evrerel.flagship.features.articles.models

/**
 * A picture of the article's own photo set.
 */
open class AttachedImageItem(
        var blurb: String? = null,
        var title: String? = null
) : MediaItem()
