package com.cytelio.content;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.cytelio.BGApp;
import com.selrator.config.Section;
import com.selrator.content.DefaultContentManagerEnvironment;
import com.selrator.sync.SyncSettings;

/**
 * The app's sync settings: while offline reading is on in the settings, a section of the sections bar
 * is synced, with its articles and images, when its switch in the offline reading picker is on (until
 * then, as the config's sync_by_default says).
 */
public class BGSyncSettings extends SyncSettings {

    public BGSyncSettings(String prefFileName) {
        super(prefFileName);
    }

    @Override
    public SyncSectionParams canSyncSection(String sectionName, Context context, DefaultContentManagerEnvironment contentManagerEnvironment) {
        for (Section section : ((BGApp) context.getApplicationContext()).getConfigManager().getTypedSectionsBarConfig().getSections()) {
            if (section.getSectionPath().equals(sectionName)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean picked = prefs.getBoolean("prefEnableOfflineReading", false)
                        && prefs.getBoolean(section.getSectionId(), section.getSyncByDefault());
                return new SyncSectionParams(picked, picked, picked);
            }
        }
        return super.canSyncSection(sectionName, context, contentManagerEnvironment);
    }
}
