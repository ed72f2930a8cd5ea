/*
 * Shows one banner ad slot for a section-front item. bind reads the app's ads config, frees any
 * earlier banner and works out the slot's ad position from the item's pos. It then checks screen
 * width, builds the ad unit id and targeting map, and hands these to a BannerAds builder whose
 * view becomes this layout's child. Load events and several steps pass through public hooks that
 * are empty here, so subclasses can supply dimensions, network extras, hiding and extra targeting.
 * unbind frees the banner again, and items that are not AdItem only get a background drawable.
 */
package com.selrator.ads.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cytelio.ads.AdInfoImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.config.AppConfig;
import com.selrator.maincontroller.R;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdStatusListener;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.tracking.IAdTrackerProvider;
import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.AdViewListener;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBigBoxView extends FrameLayout implements AdView {

    /**
     * Must be set through setAdInfo before bind to take effect. When non-null it must be an
     * AdInfoImpl, and it supplies the ad key and the final targeting overrides.
     */
    public AdInfo adInfo;

    public AdBigBoxView(Context context) {
        super(context);
    }

    public AdBigBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBigBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(BaseFeatureItem item, final boolean disableBackgroundThreadTasks, final boolean isViewHolderRecycled, boolean inInitState) {
        if (item instanceof AdItem) {
            IMainApp app = (IMainApp) getContext().getApplicationContext();
            AppConfig appConfig = app.getConfigManager().getTypedAppConfig();
            AdsConfig adsConfig = appConfig.getAds();
            // With ads off, the previous banner is released before returning.
            if (adsConfig == null || !adsConfig.getEnabled()) {
                releaseChildView();
                return;
            }
            final AdsConfig configuredAds = adsConfig;

            // Frees the previous banner before a new one is built, so a reused view never holds
            // two. An early return after this point leaves the slot empty.
            releaseChildView();

            final AdProperties properties = ((AdItem) item).getProperties();
            String adUnitId = configuredAds.getAdUnitId();

            AdRequestTargets adRequestTargets = new AdRequestTargets();

            // Stays 0 when the item has no properties. The slot then uses position 0's sizes and
            // offline view and sends no custom targeting.
            int adPosValue = 0;
            String adKey;
            if (properties != null) {
                adPosValue = AdsUtil.getAdPosValueFromPositionMappings(properties.getPos(), configuredAds.getPositionsMappings());

                // Don't show the ad if there isn't enough screen width
                if (!AdsUtil.hasEnoughScreenWidthForAdSizes(getContext(), configuredAds.getSectionFrontsAdSizes(), adPosValue)) {
                    return;
                }
                // The key comes from adInfo when set, otherwise from the item's commercial node,
                // and is normalised to start with a slash.
                if (adInfo != null) adKey = formatCommercialNode(((AdInfoImpl) adInfo).getAdKey((AdItem) item));
                else adKey = formatCommercialNode(((AdItem) item).getCommercialNode());

                // Appended only when both parts are non-empty; for example, unit u with node a/b
                // gives u/a/b.
                if (!TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(adKey)) {
                    adUnitId = adUnitId + adKey;
                }
                Map<String, String> customTargetsMap = getCustomTargetsMap(adPosValue, configuredAds, properties, getContext());
                adRequestTargets.setSimpleCustomTargetsMap(customTargetsMap);
            }
            adRequestTargets.setContentUrl(((AdItem) item).getPageUrl());

            List<List<AdDimension>> adDimensions = getAdDimensions(appConfig, configuredAds, properties);

            IAdTrackerProvider adTrackerProvider = null;
            if (getContext().getApplicationContext() instanceof IAdTrackerProvider) {
                adTrackerProvider = (IAdTrackerProvider) getContext().getApplicationContext();
            }

            BannerAds.Builder builder = new BannerAds.Builder(getContext());
            builder.adUnitId = adUnitId;
            // Only load success and failure reach this view, through the onAdLoaded and
            // onAdFailedToLoad hooks. The failure hook is told whether to hide by
            // shouldHideAdView.
            builder.adStatusListener = new AdStatusListener() {
                @Override
                public void onAdLoaded() {
                    AdBigBoxView.this.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdBigBoxView.this.onAdFailedToLoad(shouldHideAdView(properties));
                }

                @Override
                public void onAdOpened() {
                    // do nothing
                }

                @Override
                public void onAdClosed() {
                    // do nothing
                }

                @Override
                public void onAdLeftApplication() {
                    // do nothing
                }

                @Override
                public void onAdClicked() {
                    //do nothing
                }

                @Override
                public void onAdImpression() {
                    //do nothing
                }
            };

            // Sizes for adPosValue are taken from whatever getAdDimensions returned, so an
            // override of that hook changes both the sizes and the offline view.
            builder.adSizesList = AdsUtil.getAdSizesListOfAdPos(adPosValue, adDimensions);
            builder.adRequestTargets = adRequestTargets;
            builder.inInitState = inInitState;
            builder.offlineViewResId = appConfig.getOfflineViewResId(adDimensions, adPosValue, false);
            builder.showLabel = true;
            if (adTrackerProvider != null) {
                adTrackerProvider.getAdTracker();
            }
            getNetworkExtras(getContext());

            // The built banner may have no view, in which case the slot stays empty.
            View adView = builder.build().getAdView();
            if (adView != null) {
                addView(adView);
            }
        } else {
            // Non-ad items only get the background, and any existing banner child is not released
            // here.
            setBackgroundResource(R.drawable.bigbox_ad_background_bitmap);
        }
    }

    @Override
    public void unbind() {
        // Frees the banner when the view is detached from its item.
        releaseChildView();
    }

    @Override
    public void setAdViewListener(AdViewListener adViewListener) {

    }

    public void releaseChildView() {
        BannerAds.releaseChildViews(this);
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Empty hook called during bind, before the banner is built.
     */
    public void getNetworkExtras(Context context) {
    }

    /**
     * Defaults to the section-front ad sizes.
     */
    public List<List<AdDimension>> getAdDimensions(AppConfig appConfig, AdsConfig configuredAds, AdProperties properties) {
        return configuredAds.getSectionFrontsAdSizes();
    }

    /**
     * The default keeps the slot visible when a load fails.
     */
    public boolean shouldHideAdView(AdProperties properties) {
        return false;
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(boolean shouldHide) {
    }

    /**
     * Null gives an empty string, and an empty string stays empty. A non-empty value gains a
     * leading slash if it lacks one, so a/b becomes /a/b while /a/b is unchanged.
     */
    public String formatCommercialNode(String commercialNode) {
        if (commercialNode == null) {
            return "";
        }
        if (commercialNode.length() > 0) {
            if (!commercialNode.startsWith("/")) {
                return '/' + commercialNode;
            }
        }
        return commercialNode;
    }

    /**
     * Layers sources with putAll so later ones overwrite earlier keys. The order is default
     * section params, the per-slot params at adPosValue, common params, the item's properties,
     * adInfo overrides, then the setCustomParamsOverridesIfAny hook.
     */
    public Map<String, String> getCustomTargetsMap(int adPosValue, AdsConfig adsConfig, AdProperties properties, Context context) {
        Map<String, String> customTargetsMap = new HashMap<>();

        // From AppConfig default sections ad params
        Map<String, String> commonAdParams = adsConfig.getDefaultSectionsAdParams();
        if (commonAdParams != null && !commonAdParams.isEmpty()) {
            customTargetsMap.putAll(commonAdParams);
        }

        // From AppConfig default Slot sections ad params
        List<Map<String, String>> sectionsAdSlotParams = adsConfig.getDefaultSectionsAdSlotParams();
        int sectionsAdSlotParamsSize = sectionsAdSlotParams == null ? 0 : sectionsAdSlotParams.size();
        if (sectionsAdSlotParamsSize > 0 && adPosValue < sectionsAdSlotParamsSize) {
            Map<String, String> sectionsAdSlotParam = sectionsAdSlotParams.get(adPosValue);
            if (sectionsAdSlotParam != null && !sectionsAdSlotParam.isEmpty()) {
                customTargetsMap.putAll(sectionsAdSlotParam);
            }
        }

        // From AppConfig common ad params
        commonAdParams = adsConfig.getDefaultCommonAdParams();
        if (commonAdParams != null && !commonAdParams.isEmpty()) {
            customTargetsMap.putAll(commonAdParams);
        }

        // From ad item properties
        try {
            Gson gson = new Gson();
            // The JSON round trip flattens the properties into strings. A failure, such as a
            // nested object value, drops only this layer.
            String jsonString = gson.toJson(properties);
            if (!TextUtils.isEmpty(jsonString)) {
                Type mapType = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> adProperties = gson.fromJson(jsonString, mapType);
                if (adProperties != null && !adProperties.isEmpty()) {
                    customTargetsMap.putAll(adProperties);
                }
            }
        } catch (Exception ignore) {

        }

        // Here we override any params with the one from adInfo
        if (adInfo != null)
            ((AdInfoImpl) adInfo).overrideSectionsAdTargetingParamsIfAny(context, adPosValue, customTargetsMap, properties);

        // Runs after adInfo, so a subclass override here wins over every other source.
        setCustomParamsOverridesIfAny(customTargetsMap, adsConfig, properties, context);
        return customTargetsMap;
    }

    /**
     * Empty here; an override edits the map in place, and no return value is used.
     */
    public void setCustomParamsOverridesIfAny(Map<String, String> customTargetsMap, AdsConfig adsConfig, AdProperties properties, Context context) {

    }
}
