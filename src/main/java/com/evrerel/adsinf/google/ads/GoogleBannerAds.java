/*
 * Holds the settings for a Google Publisher banner and reacts to its ad events. The constructor
 * turns AdDimension values into AdSize objects and falls back to a medium rectangle when no size
 * is given. DfpAdsUtilAdListener forwards each overridden ad callback to an AdStatusListener.
 * Through BannerAds.AdUiEventsImpl it also removes the progress bar, and it shows an offline view
 * when loading fails or the loaded ad is wider than its measured view. destroyAdView releases a
 * PublisherAdView.
 */
package com.evrerel.adsinf.google.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdStatusListener;
import com.evrerel.adsinf.AdUiEventsListener;
import com.evrerel.adsinf.BannerAds;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"}) public class GoogleBannerAds {

    public static final String TAG = "GoogleBannerAds";

    // Used only when the constructor receives neither a single size nor a non-empty size list.
    public static final AdSize DEFAULT_AD_SIZE = AdSize.MEDIUM_RECTANGLE;

    public Context context;
    public String adUnitId;
    public AdSize adSize;
    // Null when no list or an empty list was given; a null entry in the input list stays null at
    // the same index here.
    public AdSize[] adSizesList;

    public AdRequestTargets adRequestTargets;
    public BannerAds.AdClientDataManager adClientDataManager;
    public boolean inInitState;
    public AdStatusListener adStatusListener;
    public View offlineView;
    public AdUiEventsListener adUiEventsListener;

    public GoogleBannerAds(Context context,
                           String adUnitId,
                           AdDimension adSize,
                           List<AdDimension> adSizesList,
                           AdRequestTargets adRequestTargets,
                           boolean inInitState,
                           AdStatusListener adStatusListener,
                           View offlineView,
                           AdUiEventsListener adUiEventsListener,
                           BannerAds.AdClientDataManager adClientDataManager) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSize = (adSize != null ? new AdSize(adSize.w, adSize.h) : null);
        this.adSizesList = null;
        if (adSizesList != null) {
            int len = adSizesList.size();
            if (len > 0) {
                this.adSizesList = new AdSize[len];
                for (int i = 0; i < len; i++) {
                    AdDimension dim = adSizesList.get(i);
                    this.adSizesList[i] = (dim != null) ? new AdSize(dim.w, dim.h) : null;
                }
            }
        }
        this.adRequestTargets = adRequestTargets;
        this.inInitState = inInitState;
        this.adStatusListener = adStatusListener;
        this.offlineView = offlineView;
        this.adUiEventsListener = adUiEventsListener;
        this.adClientDataManager = adClientDataManager;
        // Example: a null adSize with an empty list leaves both fields null, so DEFAULT_AD_SIZE is
        // used; a non-empty list on its own keeps adSize null and the list is used instead.
        if (this.adSize == null && this.adSizesList == null) {
            this.adSize = DEFAULT_AD_SIZE;
        }
    }

    // Destroys the view only when it is a PublisherAdView; any other view, or null, is left as is,
    // and the result is true in every case.
    public static boolean destroyAdView(View adView) {
        if (adView instanceof PublisherAdView) {
            PublisherAdView dfpAdView = (PublisherAdView) adView;
            AdListener adListener = dfpAdView.getAdListener();
            if (adListener != null && adListener instanceof DfpAdsUtilAdListener) {
                @SuppressWarnings("unused")
                DfpAdsUtilAdListener dfpAdsUtilAdListener = (DfpAdsUtilAdListener) adListener;
            }
            dfpAdView.destroy();
            return true;
        }
        else {
            return true;
        }
    }

    // Receives the callbacks of one PublisherAdView. When adUiEventsListener is set, it must be a
    // BannerAds.AdUiEventsImpl, or the casts in the failure and load handlers throw
    // ClassCastException.
    public static class DfpAdsUtilAdListener extends AdListener {
        public Context context;
        public String uniqueId;
        public PublisherAdView adView;
        public View offlineAdView;
        public AdStatusListener adStatusListener;
        public AdUiEventsListener adUiEventsListener;

        public DfpAdsUtilAdListener(Context context, String uniqueId, PublisherAdView adView,
                                    View offlineAdView,
                                    AdStatusListener adStatusListener, AdUiEventsListener adUiEventsListener) {
            this.context = context;
            this.uniqueId = uniqueId;
            this.adView = adView;
            this.offlineAdView = offlineAdView;
            this.adStatusListener = adStatusListener;
            this.adUiEventsListener = adUiEventsListener;
        }

        @Override
        public void onAdClicked() {
            if (adStatusListener != null) {
                adStatusListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (adStatusListener != null) {
                adStatusListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            if (adStatusListener != null) {
                adStatusListener.onAdFailedToLoad(i);
            }

            if (adUiEventsListener != null) {
                ((BannerAds.AdUiEventsImpl) adUiEventsListener).removeProgressBar(adView);
            }
            if (adUiEventsListener != null) {
                ((BannerAds.AdUiEventsImpl) adUiEventsListener).showOfflineAd(adView, offlineAdView);
            }
        }

        @Override
        public void onAdImpression() {
            if (adStatusListener != null) {
                adStatusListener.onAdImpression();
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (adStatusListener != null) {
                adStatusListener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdLoaded() {
            if (adStatusListener != null) {
                adStatusListener.onAdLoaded();
            }

            if (adUiEventsListener != null) {
                ((BannerAds.AdUiEventsImpl) adUiEventsListener).removeProgressBar(adView);
            }

            // Show the offline ad when the measured width (in dp) is smaller than every requested ad size
            boolean good = true;
            // These sizes are in pixels; the width is converted to dp below so that it compares
            // with AdSize widths, which are in dp.
            int w = adView.getMeasuredWidth();
            int h = adView.getMeasuredHeight();
            // A view that has not been measured yet reports zero for both, and the ad is kept
            // rather than judged.
            if (w == 0 && h == 0) {
                good = true;
            } else {
                float density = context.getResources().getDisplayMetrics().density;
                // Example: 720 px at density 3.0 gives 240 dp, below the 300 dp of a medium
                // rectangle, so good becomes false; 1080 px gives 360 dp and the ad is kept.
                // Rounding up lets a width a fraction of a dp short still count.
                float dp_w = (float) Math.ceil((float) w / density);
                if (adView.getAdSize() != null) {
                    if (dp_w >= adView.getAdSize().getWidth()) {
                        good = true;
                    } else {
                        good = false;
                    }
                } else if (adView.getAdSizes() != null) {
                    // With several sizes, one size whose width is at or below dp_w is enough to
                    // keep the ad.
                    AdSize[] sizes = adView.getAdSizes();
                    good = false;
                    for (AdSize sz : sizes) {
                        if (dp_w >= sz.getWidth()) {
                            good = true;
                            break;
                        }
                    }
                } else {
                    // With no size set on the view there is nothing to compare, so the offline
                    // view is shown.
                    good = false;
                }
            }
            // When the ad fits, it stays visible and only the progress bar has been removed.
            if (!good) {
                if (adUiEventsListener != null) {
                    ((BannerAds.AdUiEventsImpl) adUiEventsListener).showOfflineAd(adView, offlineAdView);
                }
            }
        }

        @Override
        public void onAdOpened() {
            if (adStatusListener != null) {
                adStatusListener.onAdOpened();
            }
        }
    }

    // Adds a hook that receives a Context and the PublisherAdRequest.Builder of a request, so the
    // implementation can put extras on that request.
    public interface DfpAdClientDataManager extends BannerAds.AdClientDataManager {
        void putClientExtras(Context context, PublisherAdRequest.Builder publisherAdRequestBuilder);
    }

}
