/*
 * Holds a list of Setting entries, read by Gson from the JSON key "children"; getSettings returns
 * that list as stored.
 */
package com.selrator.config;

import com.google.gson.annotations.SerializedName;
import com.evrerel.android.commons.config.BaseConfig;

import java.io.Serializable;
import java.util.List;

public final class SettingsConfig extends BaseConfig implements Serializable {
    @SerializedName("children")
    public List<Setting> settings;

    public final List<Setting> getSettings() {
        return this.settings;
    }
}
