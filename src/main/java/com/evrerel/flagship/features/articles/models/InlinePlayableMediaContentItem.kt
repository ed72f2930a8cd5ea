package com.evrerel.flagship.features.articles.models

/**
 * A video played inside the article; paddings are in dp, null for the default.
 */
class InlinePlayableMediaContentItem(
        val videoItem: VideoData,
        val bottomPadding: Int?,
        val topPadding: Int?
) : ArticleModelItem()
