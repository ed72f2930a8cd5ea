/*
 * Quote text as a CharSequence, which keeps spans, plus a nullable attribution.
 */
package com.evrerel.flagship.features.articles.models

class PullQuoteItem(
        var content: CharSequence? = null,
        var attribution: String? = null
) : ArticleModelItem()
