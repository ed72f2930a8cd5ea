/*
 * Expands an embedded photo gallery in an article's content list when its button row is tapped.
 * bind shows the hidden-photo count and installs a click listener. On a tap, the listener edits
 * the adapter's items and its galleryHelper state: it swaps the button row for the images that
 * follow the first numberOfDisplayItems, records the opened position and all gallery ids, marks
 * the gallery open and refreshes the whole list.
 */
package com.evrerel.flagship.features.articles.recycler.holders

import android.view.View

import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.recycler.AdapterHelper
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder
import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter
import com.evrerel.flagship.features.articles.recycler.ArticleContentView
import com.evrerel.view.EmbeddedGalleryView
import com.lorvalor.android.articles.R

open class GalleryButtonHolder(val embeddedGalleryView: EmbeddedGalleryView) : ArticleContentHolder(embeddedGalleryView) {

    init {
        // Only vertical padding is applied, with the same value above and below the gallery view.
        val padding = itemView.resources.getDimensionPixelSize(R.dimen.embedded_gallery_ver_padddig)
        embeddedGalleryView.setPadding(0, padding, 0, padding)
    }

    override fun bind(item: Any?, position: Int, helper: AdapterHelper?) {
        this.item = item

        // bind expects a GalleryButtonItem; its hiddenPhotosCount is what the view displays as the
        // number of extra photos.
        val embeddedGalleryItem = item as GalleryButtonItem?

        embeddedGalleryView.setEmbeddedGalleryChildrenCount(embeddedGalleryItem!!.hiddenPhotosCount)
        embeddedGalleryView.setOpenClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing happens on tap unless the helper supplies embeddedGalleryClick.
                val embeddedGalleryClick = helper!!.embeddedGalleryClick ?: return
                val adapter = bindingAdapter as ArticleContentRecyclerAdapter
                val galleryHelper = adapter.galleryHelper
                val items = adapter.items

                // Replace the button with the hidden gallery images, expanding the gallery in place
                galleryHelper.closeEmbeddedGallery(items, false)
                // Starts at the rebuilt button's row. Each inserted image moves it forward so the
                // images keep their order.
                var index = items.indexOfFirst { it is GalleryButtonItem && it.item == embeddedGalleryItem.item }
                galleryHelper.lastOpenedGalleryIndex = index
                items.removeAt(index)
                // The active id set is rebuilt from scratch: the gallery's own id first, then one
                // id per image, including images already shown above the button.
                galleryHelper.activeGalleryItemsIds.clear()
                val galleryItem = embeddedGalleryItem.item
                galleryHelper.activeGalleryItemsIds.add(
                        (galleryHelper.itemIdGenerator as ArticleContentView.ArticleItemIdGenerator).getItemId(galleryItem))
                for (i in 0 until galleryItem.images.size) {
                    galleryHelper.activeGalleryItemsIds.add(
                            (galleryHelper.itemIdGenerator as ArticleContentView.ArticleItemIdGenerator).getItemId(galleryItem.images[i]))
                    // Images below numberOfDisplayItems are already on screen and only get ids;
                    // e.g. with 5 images and 3 displayed, images 3 and 4 go in at index and index
                    // + 1.
                    if (i >= galleryHelper.numberOfDisplayItems) {
                        items.add(index, galleryItem.images[i])
                        index++
                    }
                }
                galleryItem.setIsOpen(true)
                // The animation flag is set before notifyDataSetChanged so it is in place when
                // rows rebind; a full refresh is used because one row was removed and several were
                // inserted.
                galleryHelper.showEmbeddedAnimation = true
                adapter.notifyDataSetChanged()
            }

        })

    }
}
