/*
 * Binds one gallery image row. A MediaItem with a non-empty surfaceUrl gets its frame shown, sized
 * to the image's aspect ratio, loaded through the helper's image loader, made clickable and given
 * an optional styled caption. Any other item hides the frame. unbind drops the click listener that
 * bind set.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.evrerel.flagship.features.articles.MediaOnClickListener
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.recycler.AdapterHelper
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder
import com.evrerel.text.GlobalFontAdjustmentSpan
import com.evrerel.text.WpTextAppearanceSpan
import com.evrerel.view.ProportionalLayout
import com.lorvalor.android.articles.R
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView

class GalleryItemHolder(v: View) : ArticleContentHolder(v) {

    val frame: ProportionalLayout = itemView.findViewById(R.id.article_media_slot)
    val image: NetworkAnimatedImageView = frame.findViewById(R.id.article_media_image)
    /**
     * Nullable because a layout may omit the caption view; every caption update goes through a
     * safe call.
     */
    val captionView: TextView? = itemView.findViewById(R.id.article_media_caption)

    var mediaItem: MediaItem? = null

    override fun bind(item: Any?, position: Int, helper: AdapterHelper?) {
        this.item = item

        mediaItem = item as? MediaItem

        val imageUrl = mediaItem?.surfaceUrl

        // Null and empty URLs, and non-MediaItem items (mediaItem is null then), take the else
        // branch and hide the frame.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            frame.visibility = View.VISIBLE
            helper?.setMediaSlotAspectRatio(mediaItem!!.imageWidth, mediaItem!!.imageHeight, frame)

            image.setImageUrl(imageUrl, helper?.imageLoader)
            image.setOnClickListener(MediaOnClickListener(mediaItem!!, helper?.articleItemsClickProvider))

            val caption = mediaItem!!.imageCaption
            if (caption != null && caption.isNotEmpty()) {
                val text = SpannableStringBuilder(caption)
                // Without a helper the caption gets no appearance style, only the font adjustment
                // span applied next.
                if (helper != null) {
                    text.setSpan(WpTextAppearanceSpan(itemView?.context, helper.imageCaptionStyle), 0, caption.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text.setSpan(GlobalFontAdjustmentSpan(), 0, caption.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                captionView?.let { captionView ->
                    captionView.text = text
                    captionView.visibility = View.VISIBLE
                }
            } else {
                // In this branch visibility is set either way, so a recycled row does not keep a
                // previous item's caption.
                captionView?.visibility = View.GONE
            }
        } else {
            frame.visibility = View.GONE
        }
    }

    /**
     * Clearing the listener stops a recycled view from holding the previous MediaItem and click
     * provider.
     */
    override fun unbind() {
        image.setOnClickListener(null)
    }
}
