/*
 * Article block holding the author's bio, which may be null.
 */
package com.evrerel.flagship.features.articles.models

class AuthorInfoModel(var bio: String? = null) : ArticleModelItem()
