/* Stand-in for the push SDK's JSON value (com.urbanairship.json, served by no registry here), parsed
 * with the platform's org.json. */
package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonValue implements JsonSerializable {
    public static final JsonValue NULL = new JsonValue(null);

    /** null, String, Boolean, Number, JsonMap or List of JsonValue. */
    public final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    public static JsonValue parseString(String json) throws JSONException {
        if (json == null || json.trim().isEmpty()) {
            return NULL;
        }
        return wrap(new JSONTokener(json).nextValue());
    }

    static JsonValue wrap(Object raw) throws JSONException {
        if (raw == null || raw == JSONObject.NULL) {
            return NULL;
        }
        if (raw instanceof JSONObject) {
            JSONObject object = (JSONObject) raw;
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, wrap(object.get(key)));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (raw instanceof JSONArray) {
            JSONArray array = (JSONArray) raw;
            List<JsonValue> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(wrap(array.get(i)));
            }
            return new JsonValue(list);
        }
        return new JsonValue(raw);
    }

    /** The string, or null when the value is no string. */
    public String getString() {
        return getString(null);
    }

    public String getString(String defaultValue) {
        return value instanceof String ? (String) value : defaultValue;
    }

    /** The object's members, or an empty map when the value is no object. */
    public JsonMap optMap() {
        return value instanceof JsonMap ? (JsonMap) value : new JsonMap(null);
    }

    @Override
    public JsonValue toJsonValue() {
        return this;
    }
}
