/*
 * Article block holding the title as a nullable string.
 */
package com.evrerel.flagship.features.articles.models

class TitleModel(var content: String? = null) : ArticleModelItem()
