/*
 * Says whether a sections page response may be saved in a bundle.
 */
package com.evrerel.flagship.features.sections;

public interface PreferenceProvider {
    boolean canSaveSectionsPageResponseInBundle();
}
