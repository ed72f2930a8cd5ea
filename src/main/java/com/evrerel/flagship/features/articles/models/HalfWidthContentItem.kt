/*
 * Wraps an object and optional text as a flowable item. Each of the two subclasses fixes the view
 * type to the ordinal of its side-placement adapter view type.
 */
package com.evrerel.flagship.features.articles.models

import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter

sealed class HalfWidthContentItem(
    val obj: Any,
    var text: CharSequence?,
    override val viewType: Int
) : FlowableItem {
    class Media(
        obj: Any,
        text: CharSequence?
    ) : HalfWidthContentItem(
        obj, text, ArticleContentRecyclerAdapter.ViewType.VIEW_TYPE_MEDIA_SIDE_PLACEMENT.ordinal
    )

    class PlayableMedia(
        obj: Any,
        text: CharSequence?
    ) : HalfWidthContentItem(
        obj,
        text,
        ArticleContentRecyclerAdapter.ViewType.VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT.ordinal
    )
}
