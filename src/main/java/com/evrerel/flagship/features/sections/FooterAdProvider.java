package com.evrerel.flagship.features.sections;

/**
 * The section fronts' name for the footer-ad host; one type with the article reader's.
 */
public interface FooterAdProvider extends com.evrerel.flagship.features.articles.recycler.FooterAdProvider {
}
