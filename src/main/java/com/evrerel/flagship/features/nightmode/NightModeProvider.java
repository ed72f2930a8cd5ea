package com.evrerel.flagship.features.nightmode;

/**
 * Implemented by the activity that hosts the section, article and saved-article screens.
 */
public interface NightModeProvider {
    NightModeManager getNightModeManager();
}
