package com.evrerel.flagship.features.articles.models

/**
 * An article block that names its own adapter view type (a ViewType ordinal).
 */
interface FlowableItem {
    val viewType: Int
}
