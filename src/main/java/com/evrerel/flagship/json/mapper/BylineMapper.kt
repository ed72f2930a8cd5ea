/*
 * Builds a new BylineModel from a BylineItem by copying its header flag and its content as is,
 * without parsing any HTML.
 */
package com.evrerel.flagship.json.mapper

public object BylineMapper {
    @JvmStatic
    public fun getByline(item: com.evrerel.flagship.json.BylineItem): com.evrerel.flagship.features.articles.models.BylineModel {
        return com.evrerel.flagship.features.articles.models.BylineModel().apply {
            isHeader = item.isHeader()
            content = item.content
        }
    }
}
