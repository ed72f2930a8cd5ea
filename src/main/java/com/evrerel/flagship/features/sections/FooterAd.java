package com.evrerel.flagship.features.sections;

/**
 * The footer ad of the section fronts, refreshed for each section's ad key.
 */
public interface FooterAd extends com.evrerel.flagship.features.articles.recycler.FooterAd {
    void refresh(String adKey, String cid);
}
