/*
 * Article block carrying one content string, which is null by default.
 */
package com.evrerel.flagship.features.articles.models

class DeckModel(var content: String? = null) : ArticleModelItem()
