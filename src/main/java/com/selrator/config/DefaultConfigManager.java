package com.selrator.config;

import com.evrerel.android.commons.config.BaseConfig;

/**
 * Abstract implementation of config that can be extended to override what is needed
 */
public abstract class DefaultConfigManager {
    public abstract AppConfig getAppConfig_2();

    /**
     * Each public getter returns its "_2" counterpart as BaseConfig; subclasses override the "_2"
     * methods.
     */
    public BaseConfig getAppConfig(){
        return getAppConfig_2();
    }

    /**
     * Null unless a subclass overrides it, so the matching BaseConfig getter returns null too.
     */
    public SiteServiceConfig getSiteServiceConfig_2() {
        return null;
    }
    public BaseConfig getSiteServiceConfig(){
        return getSiteServiceConfig_2();
    }

    public SiteServiceConfig getSectionsBarConfig_2() {
        return null;
    }
    public BaseConfig getSectionsBarConfig(){
        return getSectionsBarConfig_2();
    }

    public SiteServiceConfig getSectionsMenuConfig_2() {
        return null;
    }
    public BaseConfig getSectionsMenuConfig(){
        return getSectionsMenuConfig_2();
    }

    public SettingsConfig getSettingsConfig() {
        return null;
    }

    public abstract SettingsConfig getOfflineSettingsConfig();
}
