/*
 * Keeps embedded galleries in an article's item list collapsed to a preview. After each gallery
 * parent it inserts an optional title, some images and a button counting the remaining images. It
 * strips and rebuilds those rows when galleries close. closeGalleryIfNeed reads the RecyclerView's
 * visible holders to decide whether to close and where to scroll. Holders count as active when
 * their item id is in activeGalleryItemsIds. offset and lastOpenedGalleryIndex carry state between
 * calls.
 */
package com.evrerel.flagship.features.articles.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.GalleryTitleModel
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemHolder

class GalleryHelper(val itemIdGenerator: ItemIdGenerator, var numberOfDisplayItems: Int) {

    /**
     * This is 1 when the last processed gallery got a title row, else 0. closeGalleryIfNeed reads
     * the value left behind.
     */
    var offset: Int = 0
    val activeGalleryItemsIds: MutableList<Long> = mutableListOf()
    /**
     * Adapter position of the last visible active gallery parent. Any value of 0 counts as none
     * recorded.
     */
    var lastOpenedGalleryIndex = 0
    /**
     * Raised when an animated close removed rows; this class never clears it.
     */
    var showEmbeddedAnimation: Boolean = false
    @JvmField var galleryBarVisibilityListener : GalleryBarVisibilityListener? = null

    /**
     * Inserts, after each gallery, its optional title, the preview images and a "show all" button
     * when the gallery has more images than [numberOfDisplayItems].
     */
    fun addStaticGalleryItemsTo(itemsFromArticle: MutableList<Any>) {
        var i = 0

        while (i < itemsFromArticle.size) {
            val item = itemsFromArticle[i]
            if (item is GalleryParentItem) {
                val galleryPicturesList = item.images
                offset = 0

                item.title?.let { title ->
                    if (title.isNotBlank()) {
                        val galleryTitleModel = GalleryTitleModel()
                        galleryTitleModel.content = item.title
                        // The title takes index i and pushes the parent to i + 1, so offset shifts
                        // the later inserts past it.
                        itemsFromArticle.add(i, galleryTitleModel)
                        offset = 1
                    }
                }

                // j starts at 1, so image 0 is never inserted. With numberOfDisplayItems 4 and 10
                // images, images 1 to 3 follow the parent.
                for (j in 1 until numberOfDisplayItems) {
                    if (j < galleryPicturesList.size) {
                        itemsFromArticle.add(i + j + offset, galleryPicturesList[j])
                    }
                }

                if (galleryPicturesList.size > numberOfDisplayItems) {
                    val shownAllGalleryItem = GalleryButtonItem(item, galleryPicturesList.size - numberOfDisplayItems)
                    // In that example the button follows image 3 and counts the 6 images not
                    // shown.
                    itemsFromArticle.add(i + numberOfDisplayItems + offset, shownAllGalleryItem)
                }

                // Skips the inserted rows so they are not scanned again. With 10 images, min(4, 9)
                // = 4 covers three images and the button. With exactly 4 images there is no
                // button, and min(4, 3) = 3 skips just the images.
                i += Math.min(numberOfDisplayItems, Math.max(galleryPicturesList.size - 1, 0))
                i += offset
                item.setIsOpen(false)
            }

            i++
        }
    }

    /**
     * Drops the expanded gallery items and rebuilds the static preview for every gallery.
     */
    fun closeEmbeddedGallery(items: MutableList<Any>, withAnimation: Boolean) {
        val listSize = items.size
        // Removing by type clears the rows of every gallery, so the rebuild starts from bare
        // parents.
        items.removeAll { item -> item is GalleryTitleModel }
        items.removeAll { item -> item is GalleryChildItem }
        items.removeAll { item -> item is GalleryButtonItem }
        if (listSize != items.size && withAnimation) {
            showEmbeddedAnimation = true
        }
        addStaticGalleryItemsTo(items)
    }

    /**
     * Returns true when it closed the galleries. With animation it always closes. Without
     * animation it closes only if a gallery is open and no active child holder is visible.
     */
    fun closeGalleryIfNeed(withAnimation: Boolean, items: MutableList<Any>, recyclerView: RecyclerView): Boolean {
        var isNeedToScrollDown = false
        var isNeedToScrollUp = false
        var isNeedCloseGallery = false
        var currentFirstVisibleItemListIndex = -1
        var currentChildrenCount = -1
        if (withAnimation) {
            var isGalleryParentVisible = false
            for (i in 0..recyclerView.childCount - 1) {
                val child = recyclerView.getChildAt(i)
                val viewHolder = recyclerView.getChildViewHolder(child)
                if (viewHolder is GalleryItemHolder && isActiveGalleryItemHolder(viewHolder)) {
                    val item = viewHolder.mediaItem
                    if (item is GalleryParentItem) {
                        isGalleryParentVisible = true
                        break
                    } else if (item is GalleryChildItem) {
                        currentChildrenCount = viewHolder.adapterPosition
                        break
                    }
                }
            }
            // Looks back from the visible child for its active gallery parent
            var hasActiveParentAbove = false
            if (!isGalleryParentVisible && currentChildrenCount >= 0) {
                // Checks up to numberOfDisplayItems - 1 rows above the child, e.g. 6, 5 and 4 for
                // a child at 7.
                for (i in 1 until numberOfDisplayItems) {
                    if (currentChildrenCount - i + offset < 0) {
                        break
                    }
                    val parent = items[currentChildrenCount - i]
                    if (parent is GalleryParentItem) {
                        val parentId = getItemId(items[currentChildrenCount - i])
                        if (activeGalleryItemsIds.contains(parentId)) {
                            hasActiveParentAbove = true
                            break
                        }
                    }
                }
            }
            isNeedCloseGallery = true
            // It scrolls back only when the parent is neither on screen nor found above the child.
            // That includes the case where no active holder is visible.
            isNeedToScrollUp = !isGalleryParentVisible && !hasActiveParentAbove
        } else {
            val temp = ArrayList(items)
            var hasOpenedGallery: Boolean = false
            if (!temp.isEmpty()) {
                for (currentItem in temp) {
                    if (currentItem is GalleryParentItem && currentItem.isOpen) {
                        hasOpenedGallery = true
                        break
                    }
                }
            }
            if (hasOpenedGallery) {
                var isNeedScrollDown = false
                // This loop does not stop early: the last visible active parent sets
                // lastOpenedGalleryIndex, and any visible active child keeps the gallery open.
                for (i in 0..recyclerView.childCount - 1) {
                    val child = recyclerView.getChildAt(i)
                    val viewHolder = recyclerView.getChildViewHolder(child)
                    if (viewHolder is GalleryItemHolder && isActiveGalleryItemHolder(viewHolder)) {
                        val item = viewHolder.mediaItem
                        if (item is GalleryParentItem) {
                            lastOpenedGalleryIndex = viewHolder.adapterPosition
                        } else if (item is GalleryChildItem) {
                            isNeedScrollDown = true
                        }
                    }
                }
                val child = recyclerView.getChildAt(0)
                if (child != null) {
                    val viewHolder = recyclerView.getChildViewHolder(child)
                    currentFirstVisibleItemListIndex = viewHolder.adapterPosition
                }
                isNeedCloseGallery = !isNeedScrollDown
                // For example, a parent at 5 with row 12 first visible scrolls back. Since
                // isNeedToScrollDown copies this flag, non-animated closes land on position 6.
                isNeedToScrollUp = isNeedCloseGallery && currentFirstVisibleItemListIndex > lastOpenedGalleryIndex && lastOpenedGalleryIndex != 0
                setGalleryCloseBarVisibility(isNeedScrollDown)
                isNeedToScrollDown = isNeedToScrollUp
            } else {
                // With no open gallery, nothing closes and the recorded position is cleared.
                lastOpenedGalleryIndex = 0
                setGalleryCloseBarVisibility(false)
            }
        }
        if (isNeedCloseGallery) {
            closeEmbeddedGallery(items, withAnimation)

            if (isNeedToScrollUp) {
                if (isNeedToScrollDown) {
                    recyclerView.scrollToPosition(lastOpenedGalleryIndex + 1)
                } else {
                    recyclerView.scrollToPosition(lastOpenedGalleryIndex)
                }
            }
            setGalleryCloseBarVisibility(false)
            return true
        }
        return false
    }

    /**
     * Both id lookups cast the generator to ArticleContentView.ArticleItemIdGenerator, so any
     * other ItemIdGenerator throws ClassCastException here.
     */
    fun getItemId(item: Any): Long = (itemIdGenerator as ArticleContentView.ArticleItemIdGenerator).getItemId(item)

    fun isActiveGalleryItemHolder(holder: RecyclerView.ViewHolder): Boolean {
        if (holder is ArticleContentHolder) {
            val item = holder.item
            val itemId = (itemIdGenerator as ArticleContentView.ArticleItemIdGenerator).getItemId(item)
            if (activeGalleryItemsIds.contains(itemId)) {
                return true
            }
        }
        return false
    }


    /**
     * With no listener set, nothing happens and the result is null.
     */
    fun setGalleryCloseBarVisibility(visibility: Boolean): Unit? = galleryBarVisibilityListener?.let {
        it.onGalleryCloseBarVisibilityChanged(if (visibility) View.VISIBLE else View.GONE)
    }
}
