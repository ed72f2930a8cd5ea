/*
 * Runs a banner ad in a footer container for either an article or a section screen. The
 * constructor reserves the container's height from the configured article ad size and then asks
 * for it to be shown. refresh clears the old banner and builds a new one from the unit ID, sizes,
 * targeting and offline placeholder. setViewVisibility shows or hides the footer, instantly for
 * sections and with a slide for articles. Every public operation first checks enabled(), which
 * rereads the footer ad config from the Application on each call.
 */
package com.selrator.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.evrerel.adsinf.AdDimension;
import com.evrerel.adsinf.AdRequestTargets;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.adsinf.BannerAds;
import com.evrerel.flagship.features.articles.recycler.FooterAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfpFooterAd implements FooterAd, com.evrerel.flagship.features.sections.FooterAd{

	/**
	 * Held weakly so this object does not keep a discarded view hierarchy alive; each use checks
	 * the reference for null.
	 */
	public WeakReference<ViewGroup> footerContainerRef;
	public boolean isSection;

	/**
	 * Blocks overlapping slide animations: set before an animation starts and cleared in
	 * onAnimationEnd. A show or hide requested meanwhile is dropped, not queued.
	 */
	public volatile boolean isAnimInProgress;
	public Context appContext;

	public DfpFooterAd(Context appContext, ViewGroup footerContainer, boolean isSection)
	{
		if (appContext == null || footerContainer == null)
		{
			throw new IllegalArgumentException("Given(appContext/footerContainer) values are null!");
		}
		
		this.appContext = appContext;
		this.footerContainerRef = new WeakReference<ViewGroup>(footerContainer);
		this.isSection = isSection;

		// Stays 0 when ads are disabled, so the container reserves no space.
		int height = 0;
		if (enabled())
		{
			final AdsConfig adsConfig = getAdsConfig();
			final List<List<AdDimension>> adSizesList = adsConfig.getArticlesAdSizes();
			// Always takes the first size of the first article list, even for sections, and throws
			// if either list is empty. For example, h = 50 dp at density 2.0 gives 100 px.
			final List<AdDimension> adDimensionList = adSizesList.get(0);
			final AdDimension adDimension = adDimensionList.get(0);
			height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adDimension.h, appContext.getResources().getDisplayMetrics());
		}
		
		footerContainer.setMinimumHeight(height);
		// Acts only if the container is currently GONE; an already visible container is left
		// unchanged.
		setViewVisibility(true);
	}
	
	public final boolean enabled() {
		final AdsConfig adsConfig = getAdsConfig();
		return adsConfig != null && adsConfig.getEnabled();
	}
	
	public final AdsConfig getAdsConfig()
	{
		// Requires the Application to implement IMainApp and the config to be an AppConfig;
		// otherwise the casts throw ClassCastException.
		IMainApp iMainApp = (IMainApp)appContext.getApplicationContext();
		AppConfig appConfig = (AppConfig) iMainApp.getConfigManager().getAppConfig();
		AdsConfig adsConfig = appConfig.getFooterAd();		
		return adsConfig;		
	}

	@Override
	public void refresh(final String articleUrl, String cid)
	{
		if (enabled())
		{
			AdsConfig adsConfig = getAdsConfig();
			ViewGroup footerContainer = footerContainerRef.get();

			if (footerContainer != null)
			{
				// Releases the previous banner before its views are removed from the container.
				release();
				footerContainer.removeAllViews();
				
				// The article URL is appended directly to the unit ID; for example, "/1/app" with
				// "news" gives "/1/appnews".
				final String adUnitId = articleUrl != null ? adsConfig.getAdUnitId() + articleUrl : adsConfig.getAdUnitId();
				Log.d("Ads", "refresh: AdUnitId - " + adUnitId + "   adKey - " + (articleUrl != null ? articleUrl : "null"));
				
				final List<List<AdDimension>> allAdSizes;
				if (isSection) {
					allAdSizes = adsConfig.getSectionFrontsAdSizes();
				} else {
					allAdSizes = adsConfig.getArticlesAdSizes();
				}
				final List<AdDimension> adSizesList = AdsUtil.getAdSizesListOfAdPos(0, allAdSizes);
				
				final AdRequestTargets adRequestTargets = new AdRequestTargets();
				boolean isSection = this.isSection;
				Map<String,String> customTargets = new HashMap<String, String>();
				AdsConfig customTargetsConfig = getAdsConfig();
				// Screen-specific params go in first, then common params, so a key present in both
				// takes the common value.
				Map<String, String> adParams = isSection ? customTargetsConfig.getDefaultSectionsAdParams() : customTargetsConfig.getDefaultArticlesAdParams();
				if (adParams != null && !adParams.isEmpty()) {
					customTargets.putAll(adParams);
				}
				adParams = customTargetsConfig.getDefaultCommonAdParams();
				if (adParams != null && !adParams.isEmpty()) {
					customTargets.putAll(adParams);
				}
				// cid is replaced only when the config already defines a cid key and a non-empty
				// cid is passed; otherwise the configured value, or its absence, stays.
				if (customTargets.containsKey("cid") &&  !TextUtils.isEmpty(cid)){
					customTargets.put("cid", cid);
				}

				adRequestTargets.setSimpleCustomTargetsMap(customTargets);

				final BannerAds.Builder builder = new BannerAds.Builder(appContext);
				builder.adUnitId = adUnitId;
				builder.adSizesList = adSizesList;
				builder.adRequestTargets = adRequestTargets;
				
				// The offline placeholder is chosen from the same size lists and position 0 as the
				// banner.
				int offlineViewResId = ((AppConfig)((IMainApp)appContext.getApplicationContext()).getConfigManager().getAppConfig()).getOfflineViewResId(allAdSizes, 0, isSection);
				builder.offlineViewResId = offlineViewResId;
				// When the builder yields no view, the container stays empty after the earlier
				// removeAllViews.
				final View adView = builder.build().getAdView();
				if (adView != null)
				{
					footerContainer.addView(adView);
				}
			}
		}
	}
	
	public void release()
	{
		if (enabled()) {
			BannerAds.releaseChildViews(footerContainerRef.get());
		}		
	}
	
	public void setViewVisibility(final boolean show)
	{
		if (enabled())
		{
			final ViewGroup footerContainer = footerContainerRef.get();
			if (footerContainer != null)
			{
				// Reacts only to real transitions, hiding when VISIBLE or showing when GONE; an
				// INVISIBLE container is ignored either way.
				if ((!show && footerContainer.getVisibility() == View.VISIBLE) ||
						(show && footerContainer.getVisibility() == View.GONE))
				{
					if (isSection)
					{
						footerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
					}
					else
					{
						//anim
						if (!this.isAnimInProgress)
						{
							this.isAnimInProgress = true;
							// Hiding slides the footer down by its own height, and showing slides
							// it back to 0; the final visibility is set when the animation ends.
							final ViewPropertyAnimator vpAnim = footerContainer.animate().translationY(show ? 0 : footerContainer.getHeight());
							vpAnim.setDuration(200).setListener(new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										footerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
										DfpFooterAd.this.isAnimInProgress = false;
									}
								});
							
							// Showing makes the footer visible at once so the slide-in can be
							// seen, while hiding keeps it visible until the slide finishes.
							if (show)
							{
								footerContainer.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}
}
