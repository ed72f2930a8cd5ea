package com.evrerel.flagship.features.posttv.players.legacy.ads;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;

/**
 * Hears the IMA loader: the ads manager once ads are loaded, or the error.
 */
public abstract class AdsController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
}
