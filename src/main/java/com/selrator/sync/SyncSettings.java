/*
 * Holds the name of a preferences file and derives a sync period from it. getSyncCycle reads a
 * live-activity count and a user sync period, then returns a live period, a network-gated 0, the
 * stored period or a default. A process-wide default instance lives in a static field, and
 * setDefaultInstance must run before getDefaultInstance is read.
 */
package com.selrator.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrator.content.DefaultContentManagerEnvironment;
import com.evrerel.android.commons.util.ReachabilityUtil;

public class SyncSettings {

    public static SyncSettings instance;
    /**
     * Name of the private SharedPreferences file that getSyncCycle reads.
     */
    public final String prefFileName;

    public SyncSettings(String prefFileName) {
        this.prefFileName = prefFileName;
    }

    public static SyncSettings getDefaultInstance() {

        if (instance == null) {
            throw new IllegalStateException("You must set the default instance first");
        }

        return instance;
    }

    public static void setDefaultInstance(SyncSettings instance) {
        SyncSettings.instance = instance;
    }


    /**
     * Precedence: a live activity wins; otherwise a stored period of 0 or an unmet Wi-Fi-only
     * condition gives 0; otherwise the stored period, or defaultSyncCyclePeriod when none is
     * stored. Example: count 0, SYNC_PERIOD absent (-1) and wifiOnly false give
     * defaultSyncCyclePeriod.
     */
    public long getSyncCycle(Context context, long liveSyncPeriodMillis, long defaultSyncCyclePeriod, boolean wifiOnly, boolean connectedToAcceptedWifi) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);

        // Any count above zero means a live activity is present; a missing key reads as 0.
        int liveActivityStarted = sharedPreferences.getInt("LIVE_ACTIVITY_COUNT", 0);
        boolean liveActivityPresent = liveActivityStarted > 0;

        // -1 marks an unset preference, while a stored 0 makes the result 0 below.
        long userSyncPeriodPreference = sharedPreferences.getLong("SYNC_PERIOD", -1L);

        boolean checkNetwork = !liveActivityPresent;

        if (checkNetwork) {

                if (userSyncPeriodPreference == 0) {
                    return 0;
                }

                // without a live activity and when Wi-Fi only is requested, sync only on Wi-Fi or an accepted connection
                if (wifiOnly && !(ReachabilityUtil.isOnWiFi(context) || connectedToAcceptedWifi)) {
                    return 0;
                }

        }

        // With a live activity the network checks above were skipped, so the live period is
        // returned even off Wi-Fi or with SYNC_PERIOD 0.
        if (liveActivityPresent) {
            return liveSyncPeriodMillis;
        }
        if (userSyncPeriodPreference == -1) {
            return defaultSyncCyclePeriod;
        }
        return userSyncPeriodPreference;
    }

    public SyncSectionParams canSyncSection(String sectionName, Context context, DefaultContentManagerEnvironment contentManagerEnvironment) {
        return new SyncSectionParams(false, false, false);
    }

    /**
     * Immutable set of three flags: whether a section may be synced, and whether its images and
     * its articles may be prefetched.
     */
    public static class SyncSectionParams {


        public final boolean canSyncSection;
        public final boolean canPrefetchImages;
        public final boolean canPrefetchArticles;

        public SyncSectionParams(boolean sync, boolean prefetchImages, boolean prefetchArticles) {
            this.canSyncSection = sync;
            this.canPrefetchImages = prefetchImages;
            this.canPrefetchArticles = prefetchArticles;
        }

    }

}
