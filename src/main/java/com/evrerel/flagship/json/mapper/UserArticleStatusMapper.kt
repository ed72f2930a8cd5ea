package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.BylineModel
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.json.NativeContent

public object UserArticleStatusMapper {
    /**
     * The saved-list row of an article stored under articleUrl: title, byline, the source's blurb
     * (else the first paragraph), the first image and the last modification time.
     */
    @JvmStatic
    public fun getUserArticleStatus(articleUrl: String, article: ArticleModel): com.evrerel.flagship.features.articles.models.UserArticleStatus {
        val source = article.source as? NativeContent
        val image = article.images?.firstOrNull()?.surfaceUrl
                ?: article.items.filterIsInstance<MediaItem>().firstOrNull()?.surfaceUrl
        return com.evrerel.flagship.features.articles.models.UserArticleStatus(
                article.id ?: articleUrl,
                articleUrl,
                article.title,
                article.items.filterIsInstance<BylineModel>().firstOrNull()?.content,
                source?.blurb ?: article.items.filterIsInstance<TextItem>().firstOrNull()?.content,
                image,
                article.lmt?.time ?: 0L)
    }
}
