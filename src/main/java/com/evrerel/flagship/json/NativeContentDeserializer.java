/*
 * Chooses the concrete NativeContent subclass for a JSON payload and turns parse failures into a
 * fallback object. deserialize first unwraps arrays to their first element, then reads the
 * required type member through get. A gallery is hand-built as GalleryContent; any other type is
 * handed back to the context with the class chosen by typeForName. An Exception or
 * IncompatibleClassChangeError raised in that step is logged and replaced by an
 * UnsupportedNativeContent.
 */
package com.evrerel.flagship.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

public class NativeContentDeserializer implements JsonDeserializer<NativeContent> {

    public static final String TAG = NativeContentDeserializer.class.getSimpleName();

    public final JsonElement get(JsonObject object, String name) {
        JsonElement ret = object.get(name);
        if (ret == null) {
            throw new JsonParseException("no '" + name + "' member found in json file.");
        }
        return ret;
    }

    /**
     * Matching ignores case: "Video" gives VideoContent, and "article" or "wordpress_story" give
     * NativeArticle. A null name or any other name, such as "podcast", falls back to
     * UnsupportedNativeContent.
     */
    public final Type typeForName(String className) {
        if (className != null) {
            if (className.equalsIgnoreCase("video")) {
                return VideoContent.class;
            } else if (className.equalsIgnoreCase("article") ||
                    className.equalsIgnoreCase("wordpress_story")) {
                return NativeArticle.class;
            }
        }
        return UnsupportedNativeContent.class;
    }

    @Override
    public NativeContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject elem = null;

        // Unwrap nested arrays down to their first element.
        JsonElement jsonElement = json;
        // For [[{"type":"video"}]] the loop descends twice and stops at the object. An empty array
        // at any depth sets jsonElement and elem to null, so the get call below fails and the
        // catch returns UnsupportedNativeContent.
        while (true) {
            if (jsonElement instanceof JsonArray) {
                JsonArray asJsonArray = jsonElement.getAsJsonArray();
                if (asJsonArray.size() > 0) {
                    jsonElement = asJsonArray.get(0);
                    continue;
                }
                jsonElement = null;
            } else {
                elem = (JsonObject) jsonElement;
            }
            break;
        }

        try {
            JsonElement type = get(elem, "type");
            // A gallery is parsed twice: once by a plain Gson as the single GalleryItem, and once
            // as GalleryContent with the medium-style date deserializer. The item then becomes the
            // content's only item. Because a plain Gson is used instead of the context, the
            // registered Item and NativeContent deserializers are bypassed here.
            if ("gallery".equals(type.getAsString())) {
                GalleryItem item = (new Gson()).fromJson(elem, GalleryItem.class);
                GalleryContent ret =
                        (new GsonBuilder())
                                .registerTypeAdapter(Date.class,
                                        new DateTimeDeserializer(DateFormat.MEDIUM, DateFormat.MEDIUM))
                                .serializeNulls()
                                .create().fromJson(jsonElement, GalleryContent.class);
                ret.setItems(new Item[]{item});
                return ret;
            }
            return context.deserialize(jsonElement, typeForName(type.getAsString()));
        } catch (Exception e) {
            Log.w(TAG, "Failed parsing: \"" + (jsonElement != null ? jsonElement.toString() : "null") + "\"", e);
            return new UnsupportedNativeContent();
        } catch (IncompatibleClassChangeError e) {
            Log.e(TAG, "Failed parsing: \"" + (jsonElement != null ? jsonElement.toString() : "null") + "\"", e);
            return new UnsupportedNativeContent();
        }
    }
}
