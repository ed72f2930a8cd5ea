/*
 * A gallery image that also keeps its parent's content url, null by default.
 */
package com.evrerel.flagship.features.articles.models

class GalleryChildItem(var parentContentUrl: String? = null) : AttachedImageItem()
