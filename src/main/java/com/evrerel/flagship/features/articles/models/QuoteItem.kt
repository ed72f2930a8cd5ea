package com.evrerel.flagship.features.articles.models

/**
 * A quote; subType "blockquote" or "pullquote" picks how it is shown.
 */
class QuoteItem(
        var content: CharSequence? = null,
        var subType: String? = null
) : ArticleModelItem()
