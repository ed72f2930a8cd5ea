package com.evrerel.adsinf;

import android.view.View;

/**
 * Shows a banner's loading spinner and, when the ad can't be shown, its offline placeholder.
 */
public interface AdUiEventsListener {
    void addProgressBar(View adView);

    void removeProgressBar(View adView);

    void showOfflineAd(View adView, View offlineView);
}
