/*
 * Four ad and video-ad switches; each is false unless the JSON sets it.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class AdConfig implements Serializable {
    public boolean isForceAd;
    public boolean isAutoPlayPreroll;
    public boolean isPlayAds;
    public boolean isPlayVideoAds;
}
