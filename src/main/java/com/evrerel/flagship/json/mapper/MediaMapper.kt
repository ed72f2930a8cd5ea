/*
 * Converts parsed JSON content items (attached images, galleries, Instagram posts, tweets, generic
 * images and videos) into the article model objects. Each function builds a new model and copies
 * fields across. Most functions turn HTML captions and blurbs into plain text and map placement
 * and width-factor strings to int codes. Items that carry video first build a VideoData, copy its
 * preview size, caption and image into the model, and keep the VideoData as the model's source.
 * The object holds no state, so the functions can be called in any order; getPlayableMediaItem
 * relies on getVideoData.
 */
package com.evrerel.flagship.json.mapper

import android.text.TextUtils
import com.evrerel.flagship.features.articles.models.AttachedImageItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.PlayableMediaItem
import com.evrerel.flagship.features.articles.models.TwitterItem
import com.evrerel.flagship.features.articles.models.VideoData

/**
 * Maps JSON content items to the media models used by articles.
 */
public object MediaMapper {
    /**
     * The blurb and full caption are parsed as HTML and flattened to plain strings, so tags such
     * as "<b>" do not reach the model; a null blurb or caption stays null.
     */
    @JvmStatic
    public fun getAttachedItem(image: com.evrerel.flagship.json.AttachedImage): AttachedImageItem? {
        return com.evrerel.flagship.features.articles.models.AttachedImageItem().apply {
            surfaceUrl = image.getImageURL()
            imageWidth = image.getImageWidth()
            imageHeight = image.getImageHeight()
            blurb = image.getBlurb()?.let { android.text.Html.fromHtml(it).toString() }
            title = image.getTitle()
            imageCaption = image.getFullCaption()?.let { android.text.Html.fromHtml(it).toString() }
        }
    }

    /**
     * The header fields come from the top image, and every entry of the gallery's image list
     * becomes a GalleryChildItem built the same way as an attached image.
     */
    @JvmStatic
    public fun getGalleryItem(item: com.evrerel.flagship.json.GalleryItem, resolver: com.evrerel.flagship.json.mapper.UrlResolver): GalleryParentItem? {
        return com.evrerel.flagship.features.articles.models.GalleryParentItem().apply {
            isHeader = item.isHeader()
            val topImage = item.getTopImage()
            floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(topImage.getPlacement())
            widthFactor = widthFactorToIntValue(topImage.getWidthFactor())
            type = null
            surfaceUrl = topImage.getImageURL()
            imageWidth = topImage.getImageWidth()
            imageHeight = topImage.getImageHeight()
            // A null image list becomes an empty list, so the loop below then runs over nothing.
            images = item.getImages()?.map {
                com.evrerel.flagship.features.articles.models.GalleryChildItem().apply {
                    surfaceUrl = it.getImageURL()
                    imageWidth = it.getImageWidth()
                    imageHeight = it.getImageHeight()
                    blurb = it.getBlurb()?.let { android.text.Html.fromHtml(it).toString() }
                    title = it.getTitle()
                    imageCaption = it.getFullCaption()?.let { android.text.Html.fromHtml(it).toString() }
                }
            } ?: emptyList()
            // Each child records the content URL of its gallery after all children are built.
            images.forEach { it.parentContentUrl = item.getContenturl() }
            title = item.getTitle()
            source = item
            title = item.getTitle()
            // The caption shown for the gallery is the top image's caption, HTML-decoded, not a
            // caption of the gallery itself.
            imageCaption = topImage.getFullCaption()?.let { android.text.Html.fromHtml(it).toString() }
        }
    }

    @JvmStatic
    public fun getInstagramItem(raw: com.evrerel.flagship.json.InstagramItem): InstagramPlayableItem {
        return com.evrerel.flagship.features.articles.models.InstagramPlayableItem().apply {
            isHeader = raw.isHeader()
            // Only a VIDEO content type takes this branch; any other type, including null, is
            // mapped as a still image.
            if (com.evrerel.flagship.json.InstagramItem.ContentType.VIDEO == raw.getContentType()) {
                hasVideo = true
                val data = com.evrerel.flagship.features.articles.models.VideoData().apply {
                    // If the content is null, the VideoData keeps its default values, and those
                    // defaults are then copied into the item below.
                    raw.getContent()?.let {
                        videoCaption = it.title
                        videoImage = raw.getImageURL()
                        videoHost = it.providerName
                        videoUrl = it.url
                        // A missing width or height becomes 0, so the preview size is never null.
                        previewWidth = it.width ?: 0
                        previewHeight = it.height ?: 0
                    }
                }
                // The Instagram data has no placement or width factor, so null is passed;
                // widthFactorToIntValue(null) gives 0.
                floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(null)
                widthFactor = widthFactorToIntValue(null)
                previewHeight = data.previewHeight
                previewWidth = data.previewWidth
                videoCaption = data.videoCaption
                videoImage = data.videoImage
                type = null
                surfaceUrl = raw.getImageURL()
                source = data
            } else {
                hasVideo = false
                floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(null)
                widthFactor = widthFactorToIntValue(null)
                type = null
                surfaceUrl = raw.getImageURL()
                imageWidth = raw.imageWidth
                imageHeight = raw.imageHeight
                // Unlike the other captions, this content title is used as it stands, without HTML
                // decoding.
                imageCaption = raw.getContent()?.title
            }
        }
    }

    /**
     * The caption is copied raw here, with no HTML decoding, and the raw image is kept as the
     * source.
     */
    @JvmStatic
    public fun getMediaItem(image: com.evrerel.flagship.json.GenericImage, resolver: com.evrerel.flagship.json.mapper.UrlResolver): MediaItem {
        return com.evrerel.flagship.features.articles.models.MediaItem().apply {
            floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(image.getPlacement())
            widthFactor = widthFactorToIntValue(image.getWidthFactor())
            type = null
            surfaceUrl = image.getImageURL()
            imageWidth = image.getImageWidth()
            imageHeight = image.getImageHeight()
            imageCaption = image.getFullCaption()
            source = image
        }
    }

    /**
     * Mapper to map VideoItem --> PlayableMediaItem
     * @param item Json video item
     * @return PlayableMediaItem built from the video data of the item
     */
    @JvmStatic
    public fun getPlayableMediaItem(item: com.evrerel.flagship.json.VideoItem): PlayableMediaItem {
        // A null ad tag is passed, so ads are turned on only when the video item has its own ad
        // config.
        val data = MediaMapper.getVideoData(item, null)
        return com.evrerel.flagship.features.articles.models.PlayableMediaItem().apply {
            floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(item.getPlacement())
            widthFactor = widthFactorToIntValue(item.getWidthFactor())
            previewHeight = data.previewHeight
            previewWidth = data.previewWidth
            videoCaption = data.videoCaption
            videoImage = data.videoImage
            // This mapper sets the type to "video"; the other mappers in this object set it to
            // null.
            type = "video"
            source = data
            setHeader(item.isHeader)
        }
    }

    @JvmStatic
    public fun getTweetItem(item: com.evrerel.flagship.json.TweetItem): TwitterItem {
        return com.evrerel.flagship.features.articles.models.TwitterItem().apply {
            isHeader = item.isHeader()
            val content = item.getContent()
            // The video path needs both content and a tweet video; if either is missing, the tweet
            // is mapped as a plain tweet with no image.
            if (content != null && item.isTweetVideo()) {
                val data = com.evrerel.flagship.features.articles.models.VideoData().apply {
                    item.getContent()?.let {
                        videoCaption = it.title
                        // Only the first media entry is checked, and its URL is used only when its
                        // type is "photo"; for example, a first entry of type "video" gives a null
                        // image.
                        videoImage = content.entries?.media?.getOrNull(0)?.let { if (it.type != null && it.type == "photo") it.mediaUrl else null }
                        videoHost = it.providerName
                        videoUrl = item.getVideoUrl()
                    }
                }
                source = data
                floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(null)
                widthFactor = widthFactorToIntValue(null)
                // The preview size is not set on this VideoData, so these values are its defaults.
                previewHeight = data.previewHeight
                previewWidth = data.previewWidth
                videoCaption = data.videoCaption
                videoImage = data.videoImage
                type = null
            } else {
                floatPosition = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(null)
                widthFactor = widthFactorToIntValue(null)
                type = null
                surfaceUrl = null
                imageWidth = 0
                imageHeight = 0
                imageCaption = null
            }
            // The tweet fields are copied in both branches; with null content the strings are null
            // and the counts are 0.
            createdAt = content?.createdAt
            favoriteCount = content?.favoriteCount ?: 0
            idStr = content?.idStr
            mediaUrl = content?.entries?.media?.getOrNull(0)?.let { if (it.type != null && it.type == "photo") it.mediaUrl else null }
            retweetCount = content?.retweetCount ?: 0
            text = content?.text
            userId = content?.user?.idStr
            profileImageUrl = content?.user?.profileImageUrl
            userName = content?.user?.name
            userScreenName = content?.user?.screenName
            // The VideoData set as the source in the video branch is kept; only the plain-tweet
            // path uses the raw tweet as its source.
            if (content == null || !item.isTweetVideo()) source = item
        }
    }

    /**
     * Mapper to map VideoItem --> VideoData
     * @param item Json video item
     * @return VideoData built from the item, or an empty VideoData when the item is null
     */
    @JvmStatic
    public fun getVideoData(item: com.evrerel.flagship.json.VideoItem?, adTagUrl: String?): VideoData {
        //return a default
        if (item == null) {
            return com.evrerel.flagship.features.articles.models.VideoData()
        } else {
            return com.evrerel.flagship.features.articles.models.VideoData().apply {
                // Prefer the video caption, fall back to the blurb
                val caption = item.videoCaption
                val blurbText = item.blurb
                // The first non-empty text of caption, then blurb, is used and parsed as HTML. For
                // example, an empty caption with blurb "<i>Hi</i>" gives the styled text "Hi"; if
                // both are empty, the caption is null.
                videoCaption = if (caption != null && caption.isNotEmpty()) {
                    android.text.Html.fromHtml(caption)
                } else if (blurbText != null && blurbText.isNotEmpty()) {
                    android.text.Html.fromHtml(blurbText)
                } else {
                    null
                }
                videoImage = item.imageURL
                upScale = item.isUpscale
                subtitlesUrl = item.subtitlesURL
                videoHost = item.host
                videoUrl = item.mediaURL
                videoShareUrl = item.shareUrl
                videoClassification = item.videoClassification
                videoOwner = item.videoOwner
                videoSlug = item.videoSlug
                videoSource = item.videoSource
                videoSourceId = item.videoSourceid
                // This check knows only "full-bleed" (ignoring case) → 1. Any other value gives 0,
                // so "mug" maps to 0 here, not 2.
                widthFactor = if (item.getWidthFactor().equals("full-bleed", ignoreCase = true)) 1 else 0
                previewHeight = item.imageHeight ?: 0
                previewWidth = item.imageWidth ?: 0
                videoTitle = item.title
                placement = com.evrerel.flagship.features.articles.Utils.floatPositionToIntValue(item.getPlacement())
                vertical = item.isVertical
                // When an ad config exists, the pre-roll flag comes from the item, and the force,
                // autoplay and play-ads flags come from the config. Ads play if either of the
                // config's two play flags is set, and autoPlay copies autoPlayPreRoll.
                item.adConfig?.let {
                    preRollOnly = item.isPreRollOnly
                    playAdForEachVideo = it.isForceAd
                    autoPlayPreRoll = it.isAutoPlayPreroll
                    autoPlay = autoPlayPreRoll
                    isPlayAds = (it.isPlayAds || it.isPlayVideoAds)
                } ?: apply {
                    // Without an ad config, a non-empty ad tag turns on pre-roll ads
                    if (!TextUtils.isEmpty(adTagUrl)) {
                        preRollOnly = true
                        playAdForEachVideo = true
                        autoPlayPreRoll = true
                        autoPlay = autoPlayPreRoll
                        isPlayAds = true
                    }
                }
                // The ad tag is stored whichever ad branch ran, even when it is null.
                this.adTagUrl = adTagUrl
                // The video id is set only when the item has content; otherwise it keeps its
                // default.
                item.content?.let {
                    videoId = it.id
                }
                duration = item.duration
                source = item
                fallbackURL = item.fallbackURL
                // Without omniture data, all four tracking fields are null.
                val omniture = item.omniture
                pageName = omniture?.pageName
                contentSource = omniture?.contentSource
                contentSubSection = omniture?.contentSubsection
                contentId = omniture?.contentId
            }
        }
    }

    /**
     * The ImageItem variant does the same as the AttachedImage overload, but converts the width
     * and height with toInt().
     */
    @JvmStatic
    public fun getAttachedItem(item: com.evrerel.flagship.json.ImageItem): AttachedImageItem {
        return com.evrerel.flagship.features.articles.models.AttachedImageItem().apply {
            surfaceUrl = item.imageURL
            imageWidth = item.imageWidth.toInt()
            imageHeight = item.imageHeight.toInt()
            blurb = item.blurb?.let { android.text.Html.fromHtml(it).toString() }
            title = item.title
            imageCaption = item.getFullCaption()?.let { android.text.Html.fromHtml(it).toString() }
        }
    }

    // Maps a width factor name to its int value: "full-bleed" -> 1, "mug" -> 2, anything else -> 0
    private fun widthFactorToIntValue(widthFactor: String?): Int {
        // Matching ignores case, so "MUG" gives 2, and null or "default" give 0 like any unknown
        // value.
        return when {
            widthFactor == null || widthFactor.equals("default", ignoreCase = true) -> 0
            widthFactor.equals("full-bleed", ignoreCase = true) -> 1
            widthFactor.equals("mug", ignoreCase = true) -> 2
            else -> 0
        }
    }
}
