package com.evrerel.flagship.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a concrete Item subclass from each object's "type" string. A value that is not an object,
 * or that fails to parse, becomes an UnknownItem instead of failing the whole article.
 */
public class ArticleItemDeserializer implements JsonDeserializer<Item> {
    /**
     * Chooses the class for one type name. It may look at the object's other members, as
     * ImageTypes does.
     */
    interface ITypeParser {
        Type getType(JsonObject element);
    }

    public static final String TAG = ArticleItemDeserializer.class.getSimpleName();

    /**
     * The lookup is case-sensitive, so "Image" is not "image" and goes to UnknownItem.
     */
    public static final Map<String, ITypeParser> JsonNames = new HashMap<>();

    public ArticleItemDeserializer() {
    }


    static {
        JsonNames.put("image", new ImageTypes());
        JsonNames.put("sanitized_html", new SingleType(SanatizedHtmlItem.class));
        JsonNames.put("instagram", new SingleType(InstagramItem.class));
        JsonNames.put("gallery", new SingleType(GalleryItem.class));
        JsonNames.put("tweet", new SingleType(TweetItem.class));
        JsonNames.put("video", new SingleType(VideoItem.class));
        JsonNames.put("byline", new SingleType(BylineItem.class));
        JsonNames.put("title", new SingleType(TitleItem.class));
        JsonNames.put("kicker", new SingleType(KickerItem.class));
        JsonNames.put("deck", new SingleType(DeckItem.class));
        JsonNames.put("pull_quote", new SingleType(PullQuote.class));
        JsonNames.put("date", new SingleType(DateItem.class));
        JsonNames.put("author_info", new SingleType(AuthorInfoItem.class));
        JsonNames.put("list", new SingleType(ListItem.class));
        JsonNames.put("ar-wikitude", new SingleType(ArWikitudeItem.class));
        JsonNames.put("olympics", new SingleType(OlympicsMedalsItem.class));
        JsonNames.put("interstitial_link", new SingleType(InterstitialLinkItem.class));
        JsonNames.put("quote", new SingleType(Quote.class));
        JsonNames.put("numeric_rating", new SingleType(RatingItem.class));
    }

    /**
     * Throws only when the member is absent. An explicit JSON null is present as JsonNull and
     * passes through.
     */
    public final JsonElement getElementByName(JsonObject object, String name) {
        JsonElement ret = object.get(name);
        if (ret == null) {
            throw new JsonParseException("no '" + name + "' member found in json file.");
        }
        return ret;
    }

    /**
     * Falls back to UnknownItem when the name is unmapped or the parser returns null, so the
     * result is never null.
     */
    public final Type typeForName(String className, JsonObject json) {
        ITypeParser parser = JsonNames.get(className);
        Type type = null;
        if (parser != null) {
            type = parser.getType(json);
        }
        return type != null ? type : UnknownItem.class;
    }

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     * <p>
     * In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
     * call-back method again).
     *
     * @param json    The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @param context context
     * @return a deserialized item, or an {@link UnknownItem} when parsing fails.
     * @throws JsonParseException if json is not in the expected format of {@code typeOfT}
     */
    @Override
    public Item deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject elem = null;
        if (json instanceof JsonObject) {
            elem = (JsonObject) json;
        }

        // Covers arrays, primitives, JsonNull and a null argument.
        if (elem == null) {
            Log.w(TAG, "Failed parsing: \"" + (json != null ? json.toString() : "null") + "\". elem is not an JsonObject");
            return new UnknownItem();
        }
        try {
            Type type;

            String typeName = getElementByName(elem, "type").getAsString();
            type = typeForName(typeName, elem);

            // Deserializing into the concrete class keeps Gson from calling this deserializer
            // again, because the adapter is bound to Item only.
            return context.deserialize(json, type);
        } catch (JsonParseException | IncompatibleClassChangeError | IllegalArgumentException
                | UnsupportedOperationException | IllegalStateException e) {
            Log.d(TAG, "Failed parsing: \"" + (json != null ? json.toString() : "null") + "\"", e);
        }
        return new UnknownItem();
    }

    private static class ImageTypes implements ITypeParser {

        @Override
        public Type getType(JsonObject element) {
            // An object carrying "src" or "uri" is the simple form. Otherwise it is parsed as the
            // full ImageItem.
            if (element.has("src") || element.has("uri")) {
                return ImageSimpleItem.class;
            }
            return ImageItem.class;
        }
    }

    private static class SingleType implements ITypeParser {

        public final Type[] types;

        /**
         * Always returns the given class, whatever the object contains.
         */
        public SingleType(Type singleTypeRef) {
            this.types = new Type[]{singleTypeRef};
        }

        @Override
        public Type getType(JsonObject element) {
            return types[0];
        }
    }
}
