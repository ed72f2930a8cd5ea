package com.evrerel.flagship.features.articles;

/**
 * A host that supplies the ad injector of the article pages.
 */
public interface AdInjectorProvider {

    AdInjector getAdInjector();
}
