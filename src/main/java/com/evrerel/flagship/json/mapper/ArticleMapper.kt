/*
 * Converts parsed NativeContent into an ArticleModel for display. getArticle copies the header
 * fields first. It then maps each content item by its runtime type to a model item, using the
 * Text, Byline, Date, Media, PullQuote, Quote and Rating mappers, and drops items it cannot map.
 * Images come from the content's attached images or, for gallery-type content, from its ImageItem
 * entries. The URL resolver is used only for image and gallery mapping, and sourceUrl only for
 * PostTV video data.
 */
@file:JvmName("ArticleMapper")

package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.ArWikitudeModelItem
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem
import com.evrerel.flagship.json.ArWikitudeItem
import com.evrerel.flagship.json.BylineItem
import com.evrerel.flagship.json.DateItem
import com.evrerel.flagship.json.GalleryItem
import com.evrerel.flagship.json.GenericImage
import com.evrerel.flagship.json.ImageItem
import com.evrerel.flagship.json.InstagramItem
import com.evrerel.flagship.json.KickerItem
import com.evrerel.flagship.json.ListItem
import com.evrerel.flagship.json.NativeContent
import com.evrerel.flagship.json.PullQuote
import com.evrerel.flagship.json.Quote
import com.evrerel.flagship.json.RatingItem
import com.evrerel.flagship.json.SanatizedHtmlItem
import com.evrerel.flagship.json.TitleItem
import com.evrerel.flagship.json.TweetItem
import com.evrerel.flagship.json.VideoItem
import com.evrerel.flagship.json.VideoSource

/**
 * Returns a new model on each call; items and images are never null on return, only empty at
 * worst.
 */
fun getArticle(
    nativeContent: NativeContent,
    imageUrlResolver: UrlResolver,
    sourceUrl: String?
): ArticleModel {
    // source keeps the whole NativeContent on the model alongside the copied header fields.
    val model = ArticleModel().apply {
        lmt = nativeContent.lmt
        id = nativeContent.id
        title = nativeContent.title
        adKey = nativeContent.adKey
        source = nativeContent
    }
    with(nativeContent) {
        model.id = id
        // Item order is preserved. A null items list yields an empty list, and unknown types and
        // empty galleries map to null and are removed by filterNotNull.
        model.items = nativeContent.items?.map {
            when (it) {
                is TitleItem -> TextMapper.getTitleModel(it)
                is BylineItem -> BylineMapper.getByline(it)
                is DateItem -> DateMapper.getDate(it)
                is KickerItem -> TextMapper.getKickerModel(it)
                is SanatizedHtmlItem -> TextMapper.getText(it)
                is ListItem -> TextMapper.getTextList(it)
                is GenericImage -> MediaMapper.getMediaItem(it, imageUrlResolver)
                is VideoItem -> {
                    // Padding is read before the branch, but only the PostTV path passes it on.
                    val bottomPadding = it.bottomPadding
                    val topPadding = it.topPadding
                    // The host comparison ignores case, so "posttv" and "PostTV" both take the
                    // inline path; a null host falls through to getPlayableMediaItem.
                    if (it.host?.equals(VideoSource.POSTTV.name, true) == true) {
                        val videoData = MediaMapper.getVideoData(it, sourceUrl)
                        InlinePlayableMediaContentItem(videoData, bottomPadding, topPadding)
                    } else MediaMapper.getPlayableMediaItem(it)
                }
                is GalleryItem -> it.let { item ->
                    when {
                        // A gallery with zero images becomes null and is dropped. A gallery whose
                        // images list has size 1 renders as a single media item instead of a
                        // gallery.
                        item.images.isEmpty() -> null
                        item.images.size == 1 -> with(item.images[0]) {
                            MediaMapper.getMediaItem(this, imageUrlResolver)
                        }
                        else -> MediaMapper.getGalleryItem(item, imageUrlResolver)
                    }
                }
                is InstagramItem -> MediaMapper.getInstagramItem(it)
                is TweetItem -> MediaMapper.getTweetItem(it)
                is PullQuote -> PullQuoteMapper.getPullQuote(it)
                is Quote -> QuoteMapper.getQuote(it)
                is RatingItem -> RatingMapper.getRating(it)
                is ArWikitudeItem -> ArWikitudeModelItem().apply {
                    // Each field is copied one by one onto a fresh ArWikitudeModelItem.
                    headline = it.headline
                    fullcaption = it.fullcaption
                    imageurl = it.imageurl
                    imageWidth = it.imageWidth
                    imageHeight = it.imageHeight
                    experience = it.experience
                    experienceurl = it.experienceurl
                    bundleurl = it.bundleurl
                    osplatforms = it.osplatforms
                    deviceclasses = it.deviceclasses
                    deviceunsupportedmessage = it.deviceunsupportedmessage
                    requiredversion = it.requiredversion
                }
                else -> null
            }
        }.orEmpty().filterNotNull()

        // Galleries without attached images fall back to their image items
        model.images = images?.map {
            MediaMapper.getAttachedItem(it)
        } ?: when {
            // The type match ignores case; for non-gallery content with no attached images the
            // result is an empty list.
            type.equals("gallery", ignoreCase = true) ->
                this.items?.map {
                    // Only ImageItem entries count here; every other item in the gallery is
                    // skipped.
                    when (it) {
                        is ImageItem -> MediaMapper.getAttachedItem(it)
                        else -> null
                    }
                }?.filterNotNull().orEmpty()
            else -> emptyList()
        }

        // Access and source fields are copied last, after items and images are built.
        model.accessLevel = nativeContent.accessLevel
        model.sourceid = nativeContent.sourceid
        model.sourceSection = nativeContent.sourceSection
    }
    return model
}
