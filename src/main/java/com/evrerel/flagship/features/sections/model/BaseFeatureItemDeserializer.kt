/*
 * Picks the concrete BaseFeatureItem subtype for a JSON object by checking which marker key it
 * contains, then parses it with a private Gson. The keys are tested in a fixed order, so an object
 * with several markers takes the first match, and an object with none becomes a plain FeatureItem.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class BaseFeatureItemDeserializer : JsonDeserializer<BaseFeatureItem> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BaseFeatureItem {
        // The cast throws if the element is null or is not an object, such as an array or a
        // primitive.
        val jsonObject = json as JsonObject

        val adElement = jsonObject.get(ITEM_TYPE_AD)
        val primeTimeElement = jsonObject.get(PRIME_TIME_URL)
        val screenShotElement = jsonObject.get(SCREEN_SHOT_INFO)
        val scoreboardElement = jsonObject.get(SCOREBOARD_EVENT)
        val medalsElement = jsonObject.get(OLYMPICS_MEDALS)
        return when {
            adElement != null -> gson.fromJson(json, AdItem::class.java)
            primeTimeElement != null -> gson.fromJson(json, LiveBlogFeatureItem::class.java)
            screenShotElement != null -> gson.fromJson(json, LiveImageFeatureItem::class.java)
            // Unlike the other branches, only the nested event value is parsed, so fields beside
            // it in the outer object are not read into the ScoreboardFeatureItem.
            scoreboardElement != null -> gson.fromJson(scoreboardElement, ScoreboardFeatureItem::class.java)
            medalsElement != null -> gson.fromJson(json, OlympicsMedalsFeatureItem::class.java)
            else -> gson.fromJson(json,FeatureItem::class.java)
        }
    }

    companion object {

        /**
         * A private Gson is used instead of the context, so only the Media and Stats adapters
         * apply to these nested parses.
         */
        private val gson = GsonBuilder()
                .registerTypeAdapter(Media::class.java, MediaDeserializer())
                .registerTypeAdapter(Stats::class.java, StatsDeserializer())
                .create()

        private var ITEM_TYPE_AD : String = "ad"
        private var OLYMPICS_MEDALS: String = "medals"
        private var PRIME_TIME_URL: String = "prime_time_url"
        private var SCOREBOARD_EVENT : String = "event"
        private var SCREEN_SHOT_INFO : String = "screenshot_info"
    }

}
