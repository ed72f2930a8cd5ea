/*
 * Holds ad settings as public mutable fields with matching getters and no validation, so unset
 * references read as null and numbers as zero. Article and section-front settings are kept in
 * parallel groups: request params for each screen type, nested size lists and per-slot param
 * lists, plus request params shared by both. The getters hand back the stored collections
 * themselves, so a caller that changes a returned map or list changes this object too.
 */
package com.evrerel.adsinf;

import java.util.List;
import java.util.Map;

public final class AdsConfig {
    public boolean enabled;
    /**
     * Both article ad flags are final; the header flag is initialised to false and the
     * inline-footer flag copies its value at construction.
     */
    public final Boolean enableHeaderAdInArticles = false;
    public final Boolean enableInlineFooterAdInArticles = enableHeaderAdInArticles;
    public String adUnitId;
    public Map<String, String> defaultCommonAdParams;
    public Map<String, String> defaultArticlesAdParams;
    public Map<String, String> defaultSectionsAdParams;
    public List<List<AdDimension>> articlesAdSizes;
    /**
     * Paragraph counts and the per-article cap are primitive ints, so each reads as zero until
     * set.
     */
    public int minTextParagraphsBetweenAds;
    public int minTextParagraphsForFirstAd;
    public int maxNumberOfAdsPerArticle;
    public List<Map<String, String>> defaultArticlesAdSlotParams;
    public List<List<AdDimension>> sectionFrontsAdSizes;
    public List<PositionsMappings> positionsMappings;
    public List<Map<String, String>> defaultSectionsAdSlotParams;


    /**
     * Leaves every non-final field at its Java default for a caller to fill in.
     */
    public AdsConfig() {
    }

    /**
     * @return the enabled
     */
    public final boolean getEnabled() {
        return this.enabled;
    }

    /**
     * @return the adUnitId
     */
    public final String getAdUnitId() {
        return this.adUnitId;
    }

    /**
     * @return the defaultCommonAdParams
     */
    public final Map<String, String> getDefaultCommonAdParams() {
        return this.defaultCommonAdParams;
    }

    /**
     * @return the articlesAdSizes
     */
    public final List<List<AdDimension>> getArticlesAdSizes() {
        return this.articlesAdSizes;
    }

    /**
     * @return the sectionFrontsAdSizes
     */
    public final List<List<AdDimension>> getSectionFrontsAdSizes() {
        return this.sectionFrontsAdSizes;
    }

    /**
     * @return the minTextParagraphsBetweenAds
     */
    public final int getMinTextParagraphsBetweenAds() {
        return this.minTextParagraphsBetweenAds;
    }

    /**
     * @return the minTextParagraphsForFirstAd
     */
    public final int getMinTextParagraphsForFirstAd() {
        return this.minTextParagraphsForFirstAd;
    }

    /**
     * @return the maxNumberOfAdsPerArticle
     */
    public final int getMaxNumberOfAdsPerArticle() {
        return this.maxNumberOfAdsPerArticle;
    }

    /**
     * @return the defaultArticlesAdSlotParams
     */
    public final List<Map<String, String>> getDefaultArticlesAdSlotParams() {
        return this.defaultArticlesAdSlotParams;
    }

    /**
     * @return the defaultSectionsAdSlotParams
     */
    public final List<Map<String, String>> getDefaultSectionsAdSlotParams() {
        return this.defaultSectionsAdSlotParams;
    }

    /**
     * @return the positionsMappings
     */
    public final List<PositionsMappings> getPositionsMappings() {
        return this.positionsMappings;
    }

    /**
     * @return the defaultArticlesAdParams
     */
    public final Map<String, String> getDefaultArticlesAdParams() {
        return this.defaultArticlesAdParams;
    }

    /**
     * @return the defaultSectionsAdParams
     */
    public final Map<String, String> getDefaultSectionsAdParams() {
        return this.defaultSectionsAdParams;
    }

    /**
     * @return the enableHeaderAdInArticles
     */
    public final Boolean getEnableHeaderAdInArticles() {
        // Returns a boxed Boolean, unlike getEnabled, so a caller unboxing it needs it non-null;
        // as initialised it holds false.
        return this.enableHeaderAdInArticles;
    }

    /**
     * @return the enableInlineFooterAdInArticles
     */
    public final Boolean getEnableInlineFooterAdInArticles() {
        return this.enableInlineFooterAdInArticles;
    }
}
