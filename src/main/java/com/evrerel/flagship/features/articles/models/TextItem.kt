package com.evrerel.flagship.features.articles.models

/**
 * A paragraph: HTML unless mime is "text/plain". subType picks its style (subhead, intro...).
 */
open class TextItem(
        var content: String? = null,
        var mime: String? = null,
        var subType: String? = null
) : ArticleModelItem()
