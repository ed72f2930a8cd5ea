/*
 * Holds one nullable content string. It is not an ArticleModelItem, so it has no header flag.
 */
package com.evrerel.flagship.features.articles.models

class GalleryTitleModel(var content: String? = null)
