/*
 * Implemented by the application to say whether ads are suppressed.
 */
package com.evrerel.flagship.features.sections;

public interface SectionApplication {
    boolean shouldSuppressAds();
}
