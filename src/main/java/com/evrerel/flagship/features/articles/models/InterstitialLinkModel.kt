/*
 * Article block pairing a link text with its url; both may be null.
 */
package com.evrerel.flagship.features.articles.models

class InterstitialLinkModel(var content: String? = null, var url: String? = null) : ArticleModelItem()
