/*
 * Supplies ad keys and adjusts section ad targeting for the ad layer. Section items give their
 * commercial node. Articles give the ad key of their native source. Section targeting gets its
 * position value from the item's ad properties, while article targeting is left unchanged and
 * article ad injection is kept under the device width constraint.
 */
package com.cytelio.ads;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.ads.AdInfo;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.model.AdItem;
import com.evrerel.flagship.features.sections.model.AdProperties;
import com.evrerel.flagship.json.AdsAdditionalProperties;
import com.evrerel.flagship.json.NativeArticle;
import com.evrerel.flagship.json.NativeContent;

import java.util.Map;

public class AdInfoImpl implements AdInfo {

    public Context appContext;

    public AdInfoImpl(Context context) {
        this.appContext = context;
    }

    @Override
    public String getAdKey(AdItem ad) {
        if (ad instanceof AdItem) {
            return ad.getCommercialNode();
        }
        return "";
    }

    @Override
    public void overrideSectionsAdTargetingParamsIfAny(Context context, int screenWidthInPixels, Map<String, String> map, AdProperties properties) {
        // Acts only when the map already holds "Pos" and the properties carry a non-empty pos. For
        // example, {"Pos":"top","pos":"x"} with pos "inline" becomes {"Pos":"inline"}, leaving one
        // position key.
        if (map != null && map.containsKey("Pos")) {
            if (properties != null && !TextUtils.isEmpty(properties.getPos())) {
                map.put("Pos", properties.getPos());
                if (map.containsKey("pos")) {
                    map.remove("pos");
                }
            }
        }
    }

    @Override
    public void overrideArticlesAdTargetingParamsIfAny(Context context, int i, Map map, AdsAdditionalProperties additionalProperties, String s, String s1) {

    }

    @Override
    public boolean canInjectAdsWithoutDeviceWidthConstraintInArticles() {
        return false;
    }

    @Override
    public String getAdKey(ArticleModel article) {
        // Any source other than NativeArticle or NativeContent, including null, yields an empty
        // key rather than an exception.
        Object articleSource = article.getSource();
        if (articleSource != null && (articleSource instanceof NativeArticle || articleSource instanceof NativeContent)) {
            NativeContent articleContent = (NativeContent) articleSource;
            return articleContent.getAdKey();
        }
        return "";
    }
}
