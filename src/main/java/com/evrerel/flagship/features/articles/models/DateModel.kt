package com.evrerel.flagship.features.articles.models

/**
 * Date in epoch milliseconds.
 */
class DateModel(var content: Long? = null) : ArticleModelItem()
