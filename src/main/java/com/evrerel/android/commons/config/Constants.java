/*
 * Lists the config kinds that ConfigManager uses as keys for its bundled and remote configs.
 */
package com.evrerel.android.commons.config;

public class Constants {

    public enum ConfigType {
        CONFIG,
        SECTIONS_BAR_CONFIG,
        SECTIONS_MENU_CONFIG,
        SETTINGS_CONFIG,
        SETTINGS_OFFLINE_CONFIG
    }
}
