package com.selrator.ads.articles;

import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.Map;

/**
 * Holds one ad slot's position, unit-ID suffix, targeting map, content URL and type ordinal for
 * AdBigBoxView.bind. The four-argument constructor sets the type to the INLINE ordinal.
 */
public class AdViewInfoImpl implements AdViewInfo {
	public final int adPos;
	public final String adKey;
	/**
	 * Stored by reference, so later changes made by the caller show up when the slot is bound.
	 */
	public final Map<String, String> adTargetsMap;
	public final String contentUrl;
	public final int type;


	public AdViewInfoImpl(final int adPos, final String adKey, final Map<String, String> targetsMap, final String contentUrl) {
		this(adPos, adKey, targetsMap, contentUrl, AdType.INLINE.ordinal());
	}

	public AdViewInfoImpl(final int adPos, final String adKey, final Map<String, String> targetsMap, final String contentUrl, final int type) {
		this.adPos = adPos;
		this.adKey = adKey;
		this.adTargetsMap = targetsMap;
		this.contentUrl = contentUrl;
		this.type = type;
	}
}
