package com.evrerel.flagship.features.sections;

/**
 * A fragment that names the section it shows.
 */
public interface FragmentTitle {
    String getSectionName();
}
