/*
 * Keeps the current config for each ConfigType, parsed by BaseConfig into the class that its
 * ConfigModel names. Callers first register a ConfigModel in configModelMap. Then loadLocalConfig
 * reads the bundled copy synchronously, and loadRemoteConfig fetches the remote copy over Volley
 * and replaces the config when the response parses. Both paths put the host into the text before
 * parsing, and getConfigOfType returns null until a load has succeeded.
 */
package com.evrerel.android.commons.config;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrerel.android.commons.util.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one config a type: first the bundled raw resource, then, once it arrives, the copy at the
 * remote URL. A remote copy that fails to load or parse leaves the config in place.
 */
public class ConfigManager {
    /**
     * The singleton is created on first use; instance() is synchronized, so concurrent callers get
     * the same object.
     */
    private static ConfigManager instance;

    public final Map<Constants.ConfigType, ConfigModel> configModelMap = new HashMap<>();
    private final Map<Constants.ConfigType, BaseConfig> configs = new HashMap<>();
    /**
     * Created on the first remote load that has a URL, then reused.
     */
    private RequestQueue requestQueue;

    public static synchronized ConfigManager instance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public synchronized BaseConfig getConfigOfType(Constants.ConfigType configType) {
        return configs.get(configType);
    }

    public void loadLocalConfig(Context context, Constants.ConfigType configType) {
        ConfigModel model = configModelMap.get(configType);
        // A type missing from configModelMap fails here with a null model; the error is only
        // logged and the config stays unset.
        try (InputStream stream = context.getResources().openRawResource(model.rawResId)) {
            setConfig(configType, withHost(context, Utils.inputStreamToString(stream)), model.configClass);
        } catch (Exception e) {
            Log.e("ConfigManager", "bundled " + configType + " not loaded", e);
        }
    }

    public void loadRemoteConfig(Context context, final Constants.ConfigType configType) {
        final ConfigModel model = configModelMap.get(configType);
        // Without a URL, the bundled config stays the only one.
        if (model.url == null || model.url.isEmpty()) {
            return;
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // The host is replaced in the URL as well as in the body. Volley runs this listener on the
        // main thread.
        requestQueue.add(new StringRequest(withHost(context, model.url), response -> {
            try {
                setConfig(configType, withHost(context, response), model.configClass);
            } catch (Exception e) {
                Log.e("ConfigManager", "remote " + configType + " not parsed", e);
            }
        }, error -> Log.e("ConfigManager", "remote " + configType + " not loaded", error)));
    }

    /** The configs name their server as {{host}}; the one setting R.string.content_host says where it is. */
    private static String withHost(Context context, String text) {
        return text.replace("{{host}}", context.getString(com.cytelio.android.R.string.content_host));
    }

    private void setConfig(Constants.ConfigType configType, String json, Class configClass) throws Exception {
        // Parsing happens outside the lock. A null result leaves the earlier config in place.
        BaseConfig config = BaseConfig.configFromJsonString(json, configClass);
        if (config != null) {
            synchronized (this) {
                configs.put(configType, config);
            }
        }
    }

    public static class ConfigModel {
        public final Class configClass;
        public final int rawResId;
        public final String url;

        public ConfigModel(Class configClass, int rawResId, String url) {
            this.configClass = configClass;
            this.rawResId = rawResId;
            this.url = url;
        }
    }
}
