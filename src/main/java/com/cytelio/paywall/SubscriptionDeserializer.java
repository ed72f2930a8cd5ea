/*
 * Lets the "subscription" member of a response be either a JSON array or a single object. Gson
 * calls this adapter, registered in BGAPIManager, for BGSubscriptionHolder; it deserializes the
 * member into a BGSubscription array, wrapping a lone object in a one-element array. Any other
 * shape fails parsing.
 */
package com.cytelio.paywall;

import com.cytelio.paywall.model.BGSubscription;
import com.cytelio.paywall.model.BGSubscriptionHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SubscriptionDeserializer implements JsonDeserializer<BGSubscriptionHolder> {
    @Override
    public BGSubscriptionHolder deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        // If the member is absent, get returns null and the next call throws a
        // NullPointerException rather than a JsonParseException.
        JsonElement monumentElement = json.getAsJsonObject().get("subscription");
        final BGSubscriptionHolder monumentHolder;

        if(monumentElement.isJsonArray())
        {
            JsonArray monumentsJsonArray = monumentElement.getAsJsonArray();
            // The context deserializes the elements with the same Gson, so BGSubscription's own
            // fields map normally.
            BGSubscription[] monuments = context.deserialize(monumentsJsonArray, BGSubscription[].class);
            monumentHolder = new BGSubscriptionHolder(monuments);
        }
        else if(monumentElement.isJsonObject())
        {
            // A single object becomes an array of length one, so the holder is built from an array
            // in both cases.
            BGSubscription[] monuments = new BGSubscription[1];
            JsonObject monumentJsonObject = monumentElement.getAsJsonObject();
            BGSubscription monument = context.deserialize(monumentJsonObject, BGSubscription.class);
            monuments[0] = monument;
            monumentHolder = new BGSubscriptionHolder(monuments);
        }
        else
        {
            // A string, number or JSON null under the key is rejected; Retrofit reports the thrown
            // exception to the call's onFailure.
            throw new JsonParseException("Unsupported type of monument element");
        }
        return monumentHolder;
    }
}
