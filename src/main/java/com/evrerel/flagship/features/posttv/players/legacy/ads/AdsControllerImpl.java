package com.evrerel.flagship.features.posttv.players.legacy.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.evrerel.flagship.features.posttv.players.legacy.Logger;
import com.evrerel.flagship.features.posttv.players.legacy.view.WapoVideoViewHolder;

/**
 * Connects the IMA SDK to a WapoAdsListener. It registers itself on the loader and, once ads load,
 * on the ads manager, then turns ad events into listener calls.
 */
public class AdsControllerImpl extends AdsController implements AdEvent.AdEventListener {

  public WapoAdsListener adsListener;
  public String adTagUrl;
  public AdsLoader adsLoader;
  public ViewGroup adContainer;
  public VideoAdPlayer adPlayer;
  public AdsManager adsManager;
  public ImaSdkFactory sdkFactory;
  public ImaSdkSettings sdkSettings;

  public AdsControllerImpl(Context context, WapoAdsListener adsListener,
      VideoAdPlayer adPlayer, ViewGroup adContainer) {
    this.adsListener = adsListener;

    this.sdkFactory = ImaSdkFactory.getInstance();

    if (this.sdkSettings == null) {
      this.sdkSettings = this.sdkFactory.createImaSdkSettings();
    }

    // Create an AdsLoader, with the container that ads are shown in.
    AdDisplayContainer adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adContainer, adPlayer);
    this.adsLoader = this.sdkFactory.createAdsLoader(context, sdkSettings, adDisplayContainer);
    // Errors and loaded ads reach this object asynchronously, after requestAds.
    this.adsLoader.addAdErrorListener(this);
    this.adsLoader.addAdsLoadedListener(this);
    this.adPlayer = adPlayer;
    this.adContainer = adContainer;
  }

  @Override
  public void onAdError(AdErrorEvent adErrorEvent) {
    // A null error is logged as an empty message, and the listener is notified either way.
    Logger.i("AdErrorEvent: " + (adErrorEvent.getError() == null ? "" : adErrorEvent.getError().getMessage()));
    adsListener.onAdError();
  }

  @Override
  public void onAdEvent(AdEvent adEvent) {
    Logger.i("Ad Event:" + adEvent.getType());
    // Events are dropped until onAdsManagerLoaded has stored a manager, and while no listener is
    // set.
    if (!(adsListener == null || adsManager == null)) {
      switch (adEvent.getType()) {
        case CONTENT_PAUSE_REQUESTED:
          // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video ad is played.
          adsListener.onAdPlay();
          break;
        case CONTENT_RESUME_REQUESTED:
          // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed and you should
          // start playing your content.
          adsListener.onContentResumed();
          break;
        case STARTED:
          // Started event is when ad actually starts playing, and impression event
          // is recorded with IMA.
          adsListener.onAdPlaybackStarted();
          break;
        case COMPLETED:
          // Completed event is when ad finishes playing and click tracking is enabled.
          adsListener.onAdPlaybackCompleted();
          break;
        case ALL_ADS_COMPLETED:
          adsManager.destroy();
          break;
        case LOADED:
          // AdEventType.LOADED will be fired when ads are ready to be played.
          // AdsManager.start() begins ad playback. This method is ignored for VMAP or ad rules
          // playlists,
          // as the SDK will automatically start executing the playlist.
          adsManager.start();
          break;
        case RESUMED:
          adsListener.onPlaybackResumed();
          break;
        case SKIPPED:
          break;
        case TAPPED:
          break;
        case CLICKED:
          break;
        case FIRST_QUARTILE:
          break;
        case MIDPOINT:
          break;
        case THIRD_QUARTILE:
          break;
        case PAUSED:
          break;
        case SKIPPABLE_STATE_CHANGED:
          // Show the skip button on top of the ad.
          WapoVideoViewHolder videoViewHolder = (WapoVideoViewHolder) adsListener;
          videoViewHolder.skipAdButton.setVisibility(View.VISIBLE);
          videoViewHolder.skipAdButton.bringToFront();
          break;

        default:
      }
    }
  }

  @Override
  public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    Logger.i("Ads loaded!");

    // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
    // events for ad playback and errors.
    this.adsManager = adsManagerLoadedEvent.getAdsManager();

    // Attach event and error event listeners.
    this.adsManager.addAdErrorListener(this);
    this.adsManager.addAdEventListener(this);

    // init() leads to the LOADED event, which onAdEvent answers by calling start().
    this.adsManager.init();
  }

  /**
   * Set adTagUrl through setAdTagUrl first. The outcome comes back through onAdsManagerLoaded or
   * onAdError, not as a return value.
   */
  public void requestAds() {
    // Create the ads request.
    Logger.i("Requesting ads with this ad tag url: %s", adTagUrl);
    AdsRequest request = this.sdkFactory.createAdsRequest();
    request.setAdTagUrl(this.adTagUrl);
    adsLoader.requestAds(request);
  }

  public void setAdTagUrl(String adTagUrl) {
    this.adTagUrl = adTagUrl;
  }

  public void stop() {
    Logger.i("stop");
    // Detaching first keeps late loader results from reaching this controller after a stop. Either
    // reference may still be null if no ads were requested or loaded.
    if (adsLoader != null) {
      adsLoader.removeAdErrorListener(this);
      adsLoader.removeAdsLoadedListener(this);
    }
    if (adsManager != null) {
      adsManager.removeAdEventListener(this);
      adsManager.destroy();
    }
  }

}
