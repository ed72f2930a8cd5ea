package com.cytelio.tracking;

import android.content.Context;
import android.content.res.Configuration;

import com.main.paywall.PaywallHelper;
import com.main.paywall.database.model.User;
import com.evrerel.flagship.features.nightmode.NightModeManager;

/**
 * The reader's state that the analytics hits report: sign-in, subscription and night mode.
 */
public class TrackingDataProviderImpl {
    public final Context context;
    public PaywallHelper service;
    public NightModeManager nightModeManager;

    public TrackingDataProviderImpl(Context context) {
        this.context = context;
        this.service = PaywallHelper.getInstance();
        this.nightModeManager = new NightModeManager(context);
    }

    public boolean isWpUserLoggedIn() {
        return service.getLoggedInUser() != null;
    }

    public boolean isPremiumUser() {
        return service.isPremiumUser();
    }

    public String getUUID() {
        User user = service.getLoggedInUser();
        return user == null ? null : user.getUserId();
    }

    /**
     * The app asks no one for a zip code.
     */
    public String getZipCode() {
        return null;
    }

    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The meter is kept by the paywall; the hits report 0 for these counts.
     */
    public int getCurrentArticleCount() {
        return 0;
    }

    public int getCurrentArticleCountForRule1() {
        return 0;
    }

    public int getCurrentArticleCountForRule2() {
        return 0;
    }

    public int getMaxArticleLimit() {
        return 0;
    }
}
