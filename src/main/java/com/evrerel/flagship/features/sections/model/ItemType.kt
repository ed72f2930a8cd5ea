/*
 * Maps each kind of section-front item to the item_type string it carries in the JSON. toString
 * returns that string rather than the constant name, so any string template or text comparison
 * sees the JSON value.
 */
package com.evrerel.flagship.features.sections.model

/**
 * toString gives the item_type value of the JSON.
 */
enum class ItemType(private val jsonName: String) {
    AD_BIG_BOX("ad/flex-app"),
    AD_NATIVE("ad_native"),
    AD_STORY_LIST("story-list/ad"),
    BANNER("banner"),
    BREAKING_NEWS("page/breaking-news-bar"),
    CHAIN("chain"),
    COLUMN("column"),
    DYNAMIC("dynamic"),
    FEED_METHODE("feed/methode"),
    HOMEPAGE_STORY("homepage/story"),
    HOMEPAGE_STORY_CARD("homepage/story-card"),
    LIVE_BLOG("prime-time/promo"),
    LIVE_IMAGE("live-image"),
    LIVE_VIDEO("posttv/live-main"),
    LIVE_VIDEO_BAR("posttv/live-bar"),
    OLYMPICS_MEDALS("olympics/medals"),
    SCOREBOARD("sports/scoreboard"),
    STORY_LIST("story-list"),
    STORY_LIST_STORY("story-list/story"),
    SUPPRESSED("suppressed");

    /**
     * For example, LIVE_BLOG prints as prime-time/promo and LIVE_VIDEO as posttv/live-main.
     */
    override fun toString(): String = jsonName
}
