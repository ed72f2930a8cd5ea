/*
 * Parses a JSON string with Gson into the given class, cast to BaseConfig.
 */
package com.evrerel.android.commons.config;

import com.google.gson.Gson;

import org.json.JSONException;

public abstract class BaseConfig {
    public static BaseConfig configFromJsonString(String json, Class cls) throws JSONException {
        return (BaseConfig) new Gson().fromJson(json, cls);
    }
}
