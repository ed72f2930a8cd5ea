/*
 * Builds a Stats object from a Gson JSON object. The type, name and played keys fill the fixed
 * properties, and every other key that Stat.get recognises becomes an entry in playerStats. Values
 * that are missing or not primitives become null rather than failing.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.HashMap

class StatsDeserializer : JsonDeserializer<Stats> {
    override fun deserialize(
            element: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?): Stats {
        // Stops with an exception when Gson passes no context, even though the context is not used
        // otherwise.
        if (context == null) {
            throw IllegalStateException("Json serialization context is missing")
        }
        // The element must be a JSON object; any other element, including null, makes this cast
        // throw.
        val jsonObj = element as JsonObject
        var key: String

        val allKeys = jsonObj.keySet().iterator()
        // A missing or non-primitive type is passed to StatType.get as the literal "emptyString".
        val tps = getString(jsonObj, "type") ?: "emptyString"

        val stats = Stats(
                StatType.get(tps),
                getString(jsonObj, "name"),
                try {
                    // An absent key yields null; a non-primitive value throws and is caught, so
                    // played becomes null.
                    jsonObj.getAsJsonPrimitive("played")?.asBoolean
                } catch (e: Exception) {
                    null
                }

        )

        while (allKeys.hasNext()) {
            key = allKeys.next()
            when (key) {
                "type" -> { }
                "name" -> { }
                "played" -> { }
                else -> {
                    // Every other key is treated as a player stat; unknown stats are skipped
                    val stat = Stat.get(key)
                    // The map is created on the first extra key even when Stat.get rejects it. For
                    // example, {"type":"a","foo":"1"} with no matching Stat leaves an empty map,
                    // while only the three fixed keys leave playerStats null.
                    stats.playerStats = stats.playerStats ?: HashMap()
                    if (stat != null) {
                        stats.playerStats!![stat] = getString(jsonObj, key)
                    }
                }
            }
        }
        return stats
    }

    /**
     * Returns the key's primitive value as text, for example 12 becomes "12", or null when the key
     * is absent or not a primitive.
     */
    fun getString(jsonObj: JsonObject, key: String) : String? {
        return try {
            jsonObj.getAsJsonPrimitive(key)?.asString
        } catch (e: Exception) {
            null
        }
    }
}
