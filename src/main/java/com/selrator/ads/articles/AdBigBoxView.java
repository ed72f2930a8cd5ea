/*
 * FrameLayout that hosts one banner ad in an article list slot. bind reads the ads config and,
 * when ads are enabled, releases any previous banner. It then builds a unit ID from the slot's
 * adKey, picks sizes for the slot position (falling back to position 0), and adds targeting, the
 * content URL, an offline placeholder and a label. unbind releases the banner's child views.
 */
package com.selrator.ads.articles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.adsinf.tracking.IAdTrackerProvider;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.List;

public class AdBigBoxView extends FrameLayout implements AdView {
	
	public AdBigBoxView(Context context)
	{
		super(context);
	}

	public AdBigBoxView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AdBigBoxView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void bind(AdViewInfo adViewInfo) {
		final IMainApp iMainApp = (IMainApp)getContext().getApplicationContext();
		AppConfig appConfig = iMainApp.getConfigManager().getTypedAppConfig();
		AdsConfig adsConfig = appConfig.getAds();
		// When ads are disabled nothing happens, and any banner already attached is left in place.
		if (adsConfig != null && adsConfig.getEnabled()) {
			// Releases first so a recycled view does not keep the previous slot's banner.
			releaseChildView();
			// Only AdViewInfoImpl is accepted; any other AdViewInfo throws ClassCastException.
			AdViewInfoImpl adViewInfoImpl = (AdViewInfoImpl) adViewInfo;
			int adPos = adViewInfoImpl.adPos;
			String adUnitId = adsConfig.getAdUnitId();
			// adKey is appended only when both the unit ID and the key are non-null.
			if (adUnitId != null && adViewInfoImpl.adKey != null) {
				adUnitId += adViewInfoImpl.adKey;
			}
			
			List<AdDimension> adSizesList;
			adSizesList = AdsUtil.getAdSizesListOfAdPos(adPos, adsConfig.getArticlesAdSizes());
			
			// Falls back to position 0 sizes when the slot's position has none and the article
			// size list is non-empty; otherwise the list stays null.
			if (adSizesList == null) {
				if (adsConfig.getArticlesAdSizes() != null && adsConfig.getArticlesAdSizes().size() > 0) {
					adSizesList = AdsUtil.getAdSizesListOfAdPos(0, adsConfig.getArticlesAdSizes());
				}
			}
			final AdRequestTargets adRequestTargets = new AdRequestTargets();
			adRequestTargets.setSimpleCustomTargetsMap(adViewInfoImpl.adTargetsMap);
			adRequestTargets.setContentUrl(adViewInfoImpl.contentUrl);

			IAdTrackerProvider iAdTrackerProvider = getContext().getApplicationContext() instanceof IAdTrackerProvider ? (IAdTrackerProvider)getContext().getApplicationContext() : null;
			
			final BannerAds.Builder builder = new BannerAds.Builder(getContext());
			builder.adUnitId = adUnitId;
			builder.adSizesList = adSizesList;
			builder.adRequestTargets = adRequestTargets;
			builder.offlineViewResId = appConfig.getOfflineViewResId(adsConfig.getArticlesAdSizes(), adPos, true);
			builder.showLabel = true;
			
			if (iAdTrackerProvider != null) {
				iAdTrackerProvider.getAdTracker();
			}
			
			getNetworkExtras(getContext());
			
			final View adView = builder.build().getAdView();
			if (adView != null) {
				addView(adView);
			}
		}
	}

	public void getNetworkExtras(Context gettingContext) {
	}

	public void setIsPhone(boolean isPhone) {
	}
	
	public void releaseChildView() {
		BannerAds.releaseChildViews(this);
	}
	
	@Override
	public void unbind() {
		releaseChildView();
	}
}
