package com.evrerel.flagship.features.articles.models

/**
 * Byline as HTML.
 */
class BylineModel(var content: String? = null) : ArticleModelItem()
