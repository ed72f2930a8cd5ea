package com.evrerel.adsinf;

/**
 * Hears the life of one banner, as the ad SDK reports it.
 */
public interface AdStatusListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdClicked();

    void onAdImpression();
}
