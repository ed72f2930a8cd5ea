package com.evrerel.flagship.features.nightmode;

public interface NightModeProvider {
    NightModeManager getNightModeManager();
}
