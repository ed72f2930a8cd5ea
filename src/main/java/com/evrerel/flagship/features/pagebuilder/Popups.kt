@file:JvmName("Popups")

package com.evrerel.flagship.features.pagebuilder

import com.evrerel.flagship.features.sections.model.BreakingNewsItemPageBuilder
import com.evrerel.flagship.features.sections.model.Container
import com.evrerel.flagship.features.sections.model.Feature
import com.evrerel.flagship.features.sections.model.Item
import com.evrerel.flagship.features.sections.model.LiveVideoItemPageBuilder
import com.evrerel.flagship.features.sections.model.Region

/**
 * Live-video and breaking-news items show as dismissable popups above a front, not in its grid.
 */
fun isPopup(item: Item?): Boolean = item is LiveVideoItemPageBuilder || item is BreakingNewsItemPageBuilder

/**
 * Collects the popups of the regions (null regions skipped), in page order.
 */
fun findPopup(regions: List<Region?>, popups: ArrayList<Feature>) {
    fun walk(items: List<Item?>?) {
        items?.forEach { item ->
            if (isPopup(item)) popups.add(item as Feature) else if (item is Container) walk(item.items)
        }
    }
    walk(regions)
}
