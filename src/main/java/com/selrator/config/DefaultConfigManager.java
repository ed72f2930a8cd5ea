package com.selrator.config;

import com.evrerel.android.commons.config.BaseConfig;

/**
 * Abstract implementation of config that can be extended to override what is needed
 */
public abstract class DefaultConfigManager {
    public abstract AppConfig getTypedAppConfig();

    /**
     * Each public getter returns its getTyped counterpart as BaseConfig; subclasses override the
     * typed methods.
     */
    public BaseConfig getAppConfig(){
        return getTypedAppConfig();
    }

    /**
     * Null unless a subclass overrides it, so the matching BaseConfig getter returns null too.
     */
    public SiteServiceConfig getTypedSiteServiceConfig() {
        return null;
    }
    public BaseConfig getSiteServiceConfig(){
        return getTypedSiteServiceConfig();
    }

    public SiteServiceConfig getTypedSectionsBarConfig() {
        return null;
    }
    public BaseConfig getSectionsBarConfig(){
        return getTypedSectionsBarConfig();
    }

    public SiteServiceConfig getTypedSectionsMenuConfig() {
        return null;
    }
    public BaseConfig getSectionsMenuConfig(){
        return getTypedSectionsMenuConfig();
    }

    public SettingsConfig getSettingsConfig() {
        return null;
    }

    public abstract SettingsConfig getOfflineSettingsConfig();
}
