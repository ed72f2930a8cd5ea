package com.evrerel.flagship.features.articles.recycler;

/**
 * A host that supplies the footer ad of the article pages.
 */
public interface FooterAdProvider {

    FooterAd getFooterAd();
}
