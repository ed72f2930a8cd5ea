package com.evrerel.flagship.features.sections.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads the media fields and sets the aspect ratio from the image's width and height; it stays 0
 * when either is missing or not positive.
 */
class MediaDeserializer : JsonDeserializer<Media> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Media {
        val media = gson.fromJson(json, Media::class.java)
        val jsonObject = json!!.asJsonObject
        val width = jsonObject.get("width")?.asFloat ?: 0f
        val height = jsonObject.get("height")?.asFloat ?: 0f
        if (width > 0 && height > 0) {
            media.aspectRatio = width / height
        }
        return media
    }

    companion object {
        private val gson = Gson()
    }
}
