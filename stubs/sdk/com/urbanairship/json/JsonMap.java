/* Stand-in for the push SDK's JSON object (com.urbanairship.json, served by no registry here). */
package com.urbanairship.json;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap {
    public final Map<String, JsonValue> map;

    public JsonMap(Map<String, JsonValue> map) {
        this.map = map == null ? Collections.<String, JsonValue>emptyMap() : new LinkedHashMap<>(map);
    }

    /** The value under key, or the JSON null value when it is absent. */
    public JsonValue opt(String key) {
        JsonValue value = map.get(key);
        return value == null ? JsonValue.NULL : value;
    }
}
