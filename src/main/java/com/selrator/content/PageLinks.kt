package com.selrator.content

import com.evrerel.flagship.features.sections.model.Container
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.FeatureItem
import com.evrerel.flagship.features.sections.model.HomepageStory
import com.evrerel.flagship.features.sections.model.Item
import com.evrerel.flagship.features.sections.model.LinkType
import com.evrerel.flagship.features.sections.model.Region

/**
 * Walks a page's regions (null regions skipped) and collects what a sync prefetches: the urls of
 * the stories that open in the native reader, and the urls of their images.
 */
object PageLinks {
    private val nativeLinkTypes = setOf(LinkType.ARTICLE, LinkType.BLOG, LinkType.VIDEO)

    @JvmStatic
    fun extractFeatures(regions: List<Region?>, articleUrls: ArrayList<String>) {
        stories(regions).mapNotNullTo(articleUrls) { story -> story.link?.takeIf { it.type in nativeLinkTypes }?.url }
    }

    @JvmStatic
    fun extractImages(imageUrls: ArrayList<String>, regions: List<Region?>) {
        stories(regions).mapNotNullTo(imageUrls) { it.media?.url }
    }

    private fun stories(regions: List<Region?>): List<FeatureItem> {
        val result = ArrayList<FeatureItem>()
        fun walk(items: List<Item?>?) {
            items?.forEach { item ->
                when (item) {
                    is Container -> walk(item.items)
                    is HomepageStory -> item.item?.let { result.add(it) }
                    is Feature -> item.items.filterIsInstanceTo(result)
                }
            }
        }
        walk(regions)
        return result
    }
}
