/*
 * Registers five config types with the shared ConfigManager singleton and reads them back as typed
 * objects. For each type, loadConfig picks a target class, a bundled raw resource and a remote
 * URL. It stores that model in the manager's map, then asks the manager for the local copy
 * followed by the remote one. The typed getters cast the stored config to the same class that
 * loadConfig registered for that type.
 */
package com.cytelio.content;

import android.content.Context;

import com.cytelio.android.R;
import com.cytelio.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.selrator.config.SettingsConfig;
import com.selrator.config.SiteServiceConfig;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.android.commons.config.ConfigManager;
import com.evrerel.android.commons.config.Constants;

/**
 * Loads the five config types at construction. Each getTyped getter returns the typed config, and
 * the overrides hand out the same object as BaseConfig.
 */
public class BGConfigManager extends DefaultConfigManager {
    /**
     * The process-wide singleton, not a private instance, so every holder of this manager and any
     * other ConfigManager user share the same loaded configs.
     */
    public ConfigManager configManager;

    public BGConfigManager(Context context) {
        BGConfigManager.class.getSimpleName();
        configManager = ConfigManager.instance();
        loadConfigs(context);
    }

    public AppConfig getTypedAppConfig() {
        // The cast matches the AppConfig class registered for CONFIG in loadConfig. The result is
        // whatever the singleton currently holds for that type.
        return (AppConfig) configManager.getConfigOfType(Constants.ConfigType.CONFIG);
    }

    @Override
    public BaseConfig getAppConfig() {
        return getTypedAppConfig();
    }

    public SiteServiceConfig getTypedSectionsMenuConfig() {
        return (SiteServiceConfig) configManager.getConfigOfType(Constants.ConfigType.SECTIONS_MENU_CONFIG);
    }

    @Override
    public BaseConfig getSectionsMenuConfig() {
        return getTypedSectionsMenuConfig();
    }

    public SettingsConfig getOfflineSettingsConfig() {
        return (SettingsConfig) configManager.getConfigOfType(Constants.ConfigType.SETTINGS_OFFLINE_CONFIG);
    }

    public SettingsConfig getSettingsConfig() {
        return (SettingsConfig) configManager.getConfigOfType(Constants.ConfigType.SETTINGS_CONFIG);
    }

    public SiteServiceConfig getTypedSectionsBarConfig() {
        return (SiteServiceConfig) configManager.getConfigOfType(Constants.ConfigType.SECTIONS_BAR_CONFIG);
    }

    @Override
    public BaseConfig getSectionsBarConfig() {
        return getTypedSectionsBarConfig();
    }

    /**
     * Types outside the five handled here return early, with nothing registered and nothing
     * loaded. For the four non-CONFIG types, the remote URL is read from the app config at the
     * moment of this call, so a later change to those URLs does not touch models already
     * registered. The model must be in configModelMap before loadLocalConfig and loadRemoteConfig
     * run, since both are called with only the type.
     */
    public final void loadConfig(Context context, Constants.ConfigType configType) {
        ConfigManager.ConfigModel model;
        if (configType == Constants.ConfigType.CONFIG) {
            model = new ConfigManager.ConfigModel(AppConfig.class,
                    R.raw.config, context.getString(R.string.configRemoteLocation));
        } else if (configType == Constants.ConfigType.SECTIONS_BAR_CONFIG) {
            model = new ConfigManager.ConfigModel(SiteServiceConfig.class,
                    R.raw.section_bar_config, getTypedAppConfig().getSiteServiceV2BarUrl());
        } else if (configType == Constants.ConfigType.SECTIONS_MENU_CONFIG) {
            model = new ConfigManager.ConfigModel(SiteServiceConfig.class,
                    R.raw.section_menu_config, getTypedAppConfig().getSiteServiceV2MenuUrl());
        } else if (configType == Constants.ConfigType.SETTINGS_CONFIG) {
            model = new ConfigManager.ConfigModel(SettingsConfig.class,
                    R.raw.settings_config, getTypedAppConfig().getSettingsConfigUrl());
        } else if (configType == Constants.ConfigType.SETTINGS_OFFLINE_CONFIG) {
            model = new ConfigManager.ConfigModel(SettingsConfig.class,
                    R.raw.settings_offline_config, getTypedAppConfig().getSettingsOfflineConfigUrl());
        } else {
            return;
        }
        configManager.configModelMap.put(configType, model);
        // The local step comes first and uses the bundled raw resource, so a copy from the app
        // package is requested before the remote fetch.
        configManager.loadLocalConfig(context, configType);
        configManager.loadRemoteConfig(context, configType);
    }

    /**
     * CONFIG must load first, because the other four types take their remote URLs from
     * getTypedAppConfig().
     */
    public void loadConfigs(Context context) {
        loadConfig(context, Constants.ConfigType.CONFIG);
        loadConfig(context, Constants.ConfigType.SECTIONS_BAR_CONFIG);
        loadConfig(context, Constants.ConfigType.SECTIONS_MENU_CONFIG);
        loadConfig(context, Constants.ConfigType.SETTINGS_CONFIG);
        loadConfig(context, Constants.ConfigType.SETTINGS_OFFLINE_CONFIG);
    }
}
