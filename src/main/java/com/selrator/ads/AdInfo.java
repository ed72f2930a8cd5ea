/*
 * Two key lookups take either a section ad item or an article. The two targeting hooks return
 * nothing, so any change they make has to be written into the map they receive.
 */
package com.selrator.ads;

import android.content.Context;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.json.AdsAdditionalProperties;

import java.util.Map;

/**
 * The publisher's ad keys and targeting overrides for section and article ads.
 */
public interface AdInfo {
    String getAdKey(AdItem ad);

    String getAdKey(ArticleModel article);

    void overrideSectionsAdTargetingParamsIfAny(Context context, int adPos, Map<String, String> map, AdProperties properties);

    /**
     * The article hook gets a raw Map, along with the slot's key and the article slug next to the
     * ad position.
     */
    void overrideArticlesAdTargetingParamsIfAny(Context context, int adPos, Map map, AdsAdditionalProperties additionalProperties, String adPosKey, String slugId);

    boolean canInjectAdsWithoutDeviceWidthConstraintInArticles();
}
