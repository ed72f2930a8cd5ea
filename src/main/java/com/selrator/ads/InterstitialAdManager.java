package com.selrator.ads;

/**
 * The interstitial ads of the app. The section fronts ask for it on each page change, but no
 * interstitial is requested yet.
 */
public class InterstitialAdManager {
}
