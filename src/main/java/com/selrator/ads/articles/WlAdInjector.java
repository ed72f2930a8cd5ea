/*
 * Decides where ads go inside a native article, what each ad slot requests, and supplies the view
 * that shows them. getAdPositions reads the app's ads config and takes the content URL, slug, ad
 * key and extra ad properties from the article's source object. It then builds a SparseArray keyed
 * by list position with an optional header slot, body slots placed after counted text paragraphs,
 * and an optional inline footer slot. Each slot's targeting comes from getAdTargetMap, which
 * layers config defaults, article properties and adInfo overrides. A non-null adInfo must be an
 * AdInfoImpl, since every use casts it to that type.
 */
package com.selrator.ads.articles;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cytelio.ads.AdInfoImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrator.IMainApp;
import com.selrator.ads.AdInfo;
import com.selrator.maincontroller.R;
import com.evrerel.adsinf.AdsConfig;
import com.evrerel.adsinf.AdsUtil;
import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.ArticleModelItem;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.json.AdsAdditionalProperties;
import com.evrerel.flagship.json.NativeArticle;
import com.evrerel.flagship.json.NativeContent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WlAdInjector implements AdInjector {
    /**
     * Its context is also used to reach the application object for config and for the screen-width
     * checks.
     */
    public final LayoutInflater inflater;
    public final boolean isPhone;
    /**
     * May be null. In that case the content's own ad key is kept, no header slot is placed and no
     * targeting override runs.
     */
    public AdInfo adInfo;
    /**
     * Ad key given to every slot. When null, getAdPositions uses the per-article key instead.
     */
    public String sectionsAdKey;

    public WlAdInjector(Context context, boolean isPhone, AdInfo adInfo, String sectionsAdKey) {
        inflater = LayoutInflater.from(context);
        this.isPhone = isPhone;
        this.adInfo = adInfo;
        this.sectionsAdKey = sectionsAdKey;
    }

    @Override
    public SparseArray<AdViewInfo> getAdPositions(ArticleModel articleModel, List<Object> payloads) {
        // Ignores the payloads and always returns an empty array. Placement is done only by the
        // one-argument overload.
        return new SparseArray<>();
    }

    @Override
    public boolean shouldSuppressAds() {
        return true;
    }

    @Override
    public SparseArray<AdViewInfo> getAdPositions(ArticleModel articleModel) {
        // Returns the positions of the ads in a particular Article
        SparseArray<AdViewInfo> adPositions = new SparseArray<>(1);

        // The cast assumes the application object implements IMainApp, or a ClassCastException is
        // thrown.
        IMainApp app = (IMainApp) inflater.getContext().getApplicationContext();
        AdsConfig adsConfigOverride = app.getConfigManager().getTypedAppConfig().getAds();

        // With ads missing or disabled in config, the empty array is returned and the article is
        // not read.
        if (adsConfigOverride != null && adsConfigOverride.getEnabled()) {
            String adKey = new String();
            AdsAdditionalProperties mAdsAdditionalProperties = null;
            String articleUrl = null, slugId = null;
            // Also Sets the adsConfigOverride adKey from Article JSON if it exists
            Object articleObject = articleModel.getSource();
            // Only NativeArticle or other NativeContent sources supply the URL, key, slug and
            // extra properties. Any other source leaves URL, slug and properties null, and the key
            // keeps its initial value.
            if (articleObject != null) {
                NativeContent content;
                if (articleObject instanceof NativeArticle) {
                    NativeArticle article = (NativeArticle) articleObject;
                    content = article;
                    mAdsAdditionalProperties = article.getAdsAdditionalProperties();
                } else if (articleObject instanceof NativeContent) {
                    content = (NativeContent) articleObject;
                    mAdsAdditionalProperties = content.getAdsAdditionalProperties();
                } else {
                    content = null;
                }
                if (content != null) {
                    content.getType();
                    articleUrl = content.getContentUrl();
                    adKey = content.getAdKey();
                    slugId = content.getSlugId();
                }
            }
            // A non-null adInfo always replaces the key taken from the content.
            if (adInfo != null) {
                adKey = ((AdInfoImpl) adInfo).getAdKey(articleModel);
            }
            // Falls back to the article ad key when no sections key is given
            String sectionsAdKey = this.sectionsAdKey;
            if (sectionsAdKey == null) {
                sectionsAdKey = adKey;
            }

            // Counter for total number of ads that have been placed in this article
            int totalAdsPlaced = 0;
            // The first-ad threshold, spacing and cap all come from config. A cap of zero or less
            // places nothing at all, header and footer included.
            int paragraphCount = adsConfigOverride.getMinTextParagraphsForFirstAd();
            int minParagraphsBetweenAds = adsConfigOverride.getMinTextParagraphsBetweenAds();
            int maxNumberOfAdsPerArticle = adsConfigOverride.getMaxNumberOfAdsPerArticle();
            if (maxNumberOfAdsPerArticle > 0) {
                boolean isFrontAdAllowed = false;
                // If we returned null for adInfo is no point drawing any header ads for this article
                if (adInfo != null) {
                    // The header slot uses ad position 0 and list key 0, ahead of the first
                    // article item.
                    int headerAdPosition = 0;
                    // The header switch is read through adInfo's own application context. A null
                    // or false value leaves the header off.
                    AdsConfig headerAdsConfig = ((IMainApp) ((AdInfoImpl) adInfo).appContext.getApplicationContext())
                            .getConfigManager().getTypedAppConfig().getAds();
                    isFrontAdAllowed = headerAdsConfig != null
                            && headerAdsConfig.getEnableHeaderAdInArticles() != null
                            && headerAdsConfig.getEnableHeaderAdInArticles();

                    if (isFrontAdAllowed) {
                        // The header slot is dropped when the article ad sizes for position 0
                        // don't fit the screen, unless adInfo allows ads regardless of width.
                        if (!AdsUtil.hasEnoughScreenWidthForAdSizes(inflater.getContext(),
                                adsConfigOverride.getArticlesAdSizes(), headerAdPosition)
                                && !((AdInfoImpl) adInfo)
                                        .canInjectAdsWithoutDeviceWidthConstraintInArticles()) {
                            // not enough width and not allowed without it: the header slot is skipped
                        } else {
                            String headerMappingAdPos = AdsUtil.
                                    getAdPosKeyFromPositionMappings(headerAdPosition,
                                            adsConfigOverride.getPositionsMappings());
                            AdViewInfoImpl adInfoViewInfo = new AdViewInfoImpl(headerAdPosition,
                                    sectionsAdKey,
                                    getAdTargetMap(headerAdPosition, adsConfigOverride,
                                            headerMappingAdPos, slugId, mAdsAdditionalProperties),
                                    articleUrl);
                            adPositions.put(headerAdPosition, adInfoViewInfo);
                        }
                        // Counted even when the width check dropped the slot. The header therefore
                        // always uses one unit of the cap, and body ads start at ad position 1.
                        totalAdsPlaced++;
                    }
                }

                // Body ads
                // Adds ads to the article based on the rules if no more ads are allowed < max defined
                if (totalAdsPlaced < maxNumberOfAdsPerArticle) {
                    // First ad position is independent of other ad positions
                    if (paragraphCount > 0) {
                        // The target is one past the configured minimum. For example, a minimum of
                        // 2 makes the third text paragraph the first slot.
                        paragraphCount++;
                    } else {
                        // With no first-ad minimum, the spacing value becomes the first target.
                        paragraphCount = minParagraphsBetweenAds;
                    }
                    if (paragraphCount > 0) {
                        List<ArticleModelItem> articleModelItemList = articleModel.getItems();
                        // Exits when the target exceeds the item count. That count includes
                        // non-text items, so passing this check does not guarantee enough
                        // paragraphs.
                        if ((articleModelItemList != null)
                                && (paragraphCount <= articleModelItemList.size())) {
                            int paragraphsSeen = 0;
                            // cycles through all Article items
                            for (int i = 0; i < articleModelItemList.size(); i++) {
                                // skip ads on kicker items
                                if ((articleModelItemList.get(i) instanceof TextItem) && !(
                                        articleModelItemList.get(i) instanceof KickerModel)) {
                                    // Only text items that are not kickers advance the paragraph
                                    // count. Other items are passed over.
                                    paragraphsSeen++;
                                    // When the count hits the target, totalAdsPlaced serves as the
                                    // slot's ad position for the width check, the position mapping
                                    // and the per-slot params. A width failure skips the slot but
                                    // still counts it and advances the target.
                                    if (paragraphCount == paragraphsSeen) {
                                        // Positions in AdsConfig are independent of Article Items
                                        if (!AdsUtil.hasEnoughScreenWidthForAdSizes(inflater.getContext(),
                                                adsConfigOverride.getArticlesAdSizes(),
                                                totalAdsPlaced)) {
                                            // not enough width: the slot is skipped but still counted
                                        } else {
                                            // if it has min width then it is considered an ad placeholder
                                            String adPosFromMapping = AdsUtil.
                                                    getAdPosKeyFromPositionMappings(totalAdsPlaced,
                                                            adsConfigOverride.getPositionsMappings());

                                            //    if position is inline footer dont inject here
                                            if ((totalAdsPlaced == (maxNumberOfAdsPerArticle - 1)) &&
                                                    (adsConfigOverride.getEnableInlineFooterAdInArticles() != null)
                                                    && adsConfigOverride.getEnableInlineFooterAdInArticles()) {
                                                // dont place this ad,
                                                break;
                                            }


                                            // we use i+1 because article header is at index 0
                                            AdViewInfoImpl adInfoViewInfo = new AdViewInfoImpl(
                                                    totalAdsPlaced, sectionsAdKey,
                                                    getAdTargetMap(totalAdsPlaced, adsConfigOverride,
                                                            adPosFromMapping, slugId,
                                                            mAdsAdditionalProperties), articleUrl);
                                            // Example: with a first-ad minimum of 2, spacing 3 and
                                            // items text, image, text, text, the third text item
                                            // is at index 3. The first body ad is keyed 4, and the
                                            // next target is the sixth text paragraph.
                                            adPositions.put(i + 1, adInfoViewInfo);
                                        }
                                        // Incremented for placed and width-skipped slots alike, so
                                        // ad positions follow slot order, not the number of views
                                        // actually added.
                                        totalAdsPlaced++;
                                        // Sets the next paragraph position in which to place an ad
                                        paragraphCount += minParagraphsBetweenAds;
                                    }
                                }
                                // if no more ads allowed or no space between ads, exit the loop
                                if ((totalAdsPlaced == maxNumberOfAdsPerArticle)
                                        || (minParagraphsBetweenAds <= 0)) {
                                    // Stops once the cap is reached. The footer below does not go
                                    // through this cap check.
                                    break;
                                }
                            }
                        }
                    }
                }


                // Inline footer ad
                if ((adsConfigOverride.getEnableInlineFooterAdInArticles() != null)
                        && adsConfigOverride.getEnableInlineFooterAdInArticles()) {
                    // The footer's ad position is the last index of the position mappings, or 0
                    // when there are none, so four mappings give 3. Its slot was held back in the
                    // body loop. With cap 3 and the header on, the body places one ad at position
                    // 1 and then breaks when totalAdsPlaced reaches 2.
                    int footerAdPosition = 0;

                    if (adsConfigOverride.getPositionsMappings() != null
                            && adsConfigOverride.getPositionsMappings().size() > 0) {
                        footerAdPosition = adsConfigOverride.getPositionsMappings().size() - 1;
                    }

                    String footerAdPosFromMapping = AdsUtil.getAdPosKeyFromPositionMappings(footerAdPosition,
                            adsConfigOverride.getPositionsMappings());

                    List<ArticleModelItem> articleModelItemList = articleModel.getItems();
                    // Keyed by the item count, which is the last item's list key given the header
                    // offset, and tagged with the INLINE_FOOTER type ordinal. An article with no
                    // items gets no footer.
                    if (articleModelItemList != null && articleModelItemList.size() > 0) {
                        AdViewInfoImpl adInfoViewInfo = new AdViewInfoImpl(footerAdPosition, sectionsAdKey,
                                getAdTargetMap(footerAdPosition, adsConfigOverride,
                                        footerAdPosFromMapping, slugId, mAdsAdditionalProperties), articleUrl,
                                AdViewInfo.AdType.INLINE_FOOTER.ordinal());
                        adPositions.put(articleModelItemList.size(), adInfoViewInfo);
                    }
                }
            }
        }
        return adPositions;
    }

    /**
     * Builds the targeting key-values for one slot by layering sources with putAll, so each later
     * source overwrites earlier keys. The order is default article params, the per-slot params at
     * adPosition, common params, the article's extra ad properties, then adInfo's overrides.
     * Per-slot params apply only when adPosition is an index inside their list.
     */
    public Map<String, String> getAdTargetMap(int adPosition, AdsConfig adsConfig, String adPosKey,
                                              String slugId, AdsAdditionalProperties mAdsAdditionalProperties) {
        Map<String, String> customTargetsMap = new HashMap<>();

        // From AppConfig default articles ad params
        Map<String, String> articlesAdParams = adsConfig.getDefaultArticlesAdParams();
        if (articlesAdParams != null && !articlesAdParams.isEmpty()) {
            customTargetsMap.putAll(articlesAdParams);
        }

        // From AppConfig default Slot articles ad params
        List<Map<String, String>> articlesAdSlotParams = adsConfig.getDefaultArticlesAdSlotParams();
        int articlesAdSlotParamsSize = articlesAdSlotParams == null ? 0 : articlesAdSlotParams.size();
        if (articlesAdSlotParamsSize > 0 && adPosition < articlesAdSlotParamsSize) {
            Map<String, String> articlesAdSlotParam = articlesAdSlotParams.get(adPosition);
            if (articlesAdSlotParam != null && !articlesAdSlotParam.isEmpty()) {
                customTargetsMap.putAll(articlesAdSlotParam);
            }
        }

        // From AppConfig common ad params
        Map<String, String> commonAdParams = adsConfig.getDefaultCommonAdParams();
        if (commonAdParams != null && !commonAdParams.isEmpty()) {
            customTargetsMap.putAll(commonAdParams);
        }

        // From Article JSON params
        try {
            Gson gson = new Gson();
            // The properties are round-tripped through JSON to flatten them into a string map. A
            // null object serialises to the text null, which parses back to null and adds nothing.
            String jsonString = gson.toJson(mAdsAdditionalProperties);
            if (!TextUtils.isEmpty(jsonString)) {
                Type mapType = new TypeToken<Map<String, String>>() {}.getType();
                // A parse failure, such as a nested object value, is swallowed and skips only this
                // layer; keys from earlier layers remain.
                Map<String, String> adProperties = gson.fromJson(jsonString, mapType);
                if (adProperties != null && !adProperties.isEmpty()) {
                    customTargetsMap.putAll(adProperties);
                }
            }
        } catch (Exception ignore) {

        }

        // Here we override any params with the one from adInfo
        if (adInfo != null) {
            // adInfo gets the finished map last and can change any key. It also receives the
            // slot's mapped position key and the slug.
            Context context = inflater.getContext();
            ((AdInfoImpl) adInfo).overrideArticlesAdTargetingParamsIfAny(context, adPosition,
                    customTargetsMap, mAdsAdditionalProperties, adPosKey, slugId);
        }
        return customTargetsMap;
    }

    @Override
    public AdView getAdView(int totalAdsPlaced, ViewGroup parent,
                            ArticleModel articleModel) {
        // Ignores the position and article and returns a fresh view on each call. It is inflated
        // with parent for its layout params but not attached, so the caller must add it.
        AdBigBoxView adBigBoxView = (AdBigBoxView) inflater.inflate(R.layout.article_ad_big_box,
                parent, false);
        adBigBoxView.setIsPhone(isPhone);
        return adBigBoxView;
    }
}
