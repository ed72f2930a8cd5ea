package com.evrerel.flagship.features.articles.models

/**
 * The "show all" row of an embedded gallery and the number of images it hides.
 */
class GalleryButtonItem(val item: GalleryParentItem, val hiddenPhotosCount: Int)
