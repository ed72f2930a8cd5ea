package com.evrerel.flagship.features.articles.recycler;

/**
 * A host activity that shows a footer ad.
 */
public interface FooterAdProvider {
    FooterAd getFooterAd();
}
