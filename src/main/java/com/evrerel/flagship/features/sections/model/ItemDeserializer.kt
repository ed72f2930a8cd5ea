/*
 * Turns one JSON object into an Item by looking up its item_type value in a fixed name-to-class
 * table. A known type is parsed through the caller's context, so adapters registered there apply.
 * An unknown type, or any exception while reading or parsing, falls back to a Feature parsed by a
 * private Gson that knows only the BaseFeatureItem adapter.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class ItemDeserializer : JsonDeserializer<Item> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Item {
        // This check runs before the try block, so a missing context throws instead of taking the
        // Feature fallback.
        check(context != null) { "Json serialization context is missing" }

        var item: Item
        try {
            val jsonObject = json as JsonObject
            val itemTypeValue = jsonObject.get(ITEM_TYPE)
            // This throws when item_type is absent, because get then returns null, or when its
            // value is an object or array; either case lands in the catch.
            val itemTypeString = itemTypeValue.asString
            val typeOf: Type? = typeForName(itemTypeString)
            if (typeOf == null) {
                item = gson.fromJson(json, Feature::class.java)
            } else {
                item = context.deserialize(json, typeOf)
            }
        } catch (e: Exception) {
            // The fallback parse sits outside the try, so JSON that also fails here propagates to
            // the caller.
            item = gson.fromJson(json, Feature::class.java)
        }
        return item
    }

    companion object {
        private var ITEM_TYPE = "item_type"

        private val gson = GsonBuilder()
                .registerTypeAdapter(BaseFeatureItem::class.java, BaseFeatureItemDeserializer())
                .create()

        /**
         * Keys are the ItemType toString values, and several names share one class, such as
         * STORY_LIST and FEED_METHODE both mapping to StoryList.
         */
        private val JsonNames: HashMap<String, Class<out Item>> = hashMapOf(
                ItemType.COLUMN.toString() to Column::class.java,
                ItemType.CHAIN.toString() to Chain::class.java,
                ItemType.BREAKING_NEWS.toString() to BreakingNewsItemPageBuilder::class.java,
                ItemType.LIVE_VIDEO.toString() to LiveVideoItemPageBuilder::class.java,
                ItemType.LIVE_VIDEO_BAR.toString() to LiveVideoItemPageBuilder::class.java,
                ItemType.LIVE_BLOG.toString() to LiveBlogPageBuilder::class.java,
                ItemType.LIVE_IMAGE.toString() to LiveImagePageBuilder::class.java,
                ItemType.BANNER.toString() to Banner::class.java,
                ItemType.AD_BIG_BOX.toString() to BigBoxAdItem::class.java,
                ItemType.AD_NATIVE.toString() to NativeBrandConnectAdItem::class.java,
                ItemType.HOMEPAGE_STORY.toString() to HomepageStory::class.java,
                ItemType.HOMEPAGE_STORY_CARD.toString() to HomepageStoryCard::class.java,
                ItemType.STORY_LIST.toString() to StoryList::class.java,
                ItemType.SUPPRESSED.toString() to Suppressed::class.java,
                ItemType.FEED_METHODE.toString() to StoryList::class.java,
                ItemType.SCOREBOARD.toString() to ScoreboardPageBuilder::class.java,
                ItemType.OLYMPICS_MEDALS.toString() to OlympicsMedalsPageBuilder::class.java)


        fun typeForName(name: String): Type? {
            return JsonNames[name]
        }
    }
}
