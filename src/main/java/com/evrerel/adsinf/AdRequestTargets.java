/*
 * Holds the targeting for one ad request as plain fields. Most fields start null, meaning the
 * value is not set, while the category exclusion list starts empty.
 */
package com.evrerel.adsinf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Targeting of one ad request; BannerAds copies each value that is set into the request.
 */
public class AdRequestTargets {
    /**
     * Two-valued enums are used here rather than booleans so that a null field can stand for a
     * value that is not set.
     */
    public enum ChildDirected {
        TRUE, FALSE
    }

    public enum FamilySetting {
        TRUE, FALSE
    }

    public enum Gender {
        MALE, FEMALE, UNKNOWN
    }

    /**
     * This field has no setter, so callers assign it directly.
     */
    public Map<String, List<String>> customTargetsMap;
    public Map<String, String> simpleCustomTargetsMap;
    /**
     * This list is never null from the start. The getter returns this same list, so callers add
     * their exclusions to it.
     */
    public List<String> categoryExclusionList = new ArrayList<>();
    public FamilySetting isDesignedForFamilies;
    public ChildDirected childDirectedTreatment;
    public String requestAgent;
    public Gender gender;
    public Date birthday;
    public String publisherProvidedId;
    public String contentUrl;

    public Map<String, List<String>> getCustomTargetsMap() {
        return customTargetsMap;
    }

    public Map<String, String> getSimpleCustomTargetsMap() {
        return simpleCustomTargetsMap;
    }

    public void setSimpleCustomTargetsMap(Map<String, String> simpleCustomTargetsMap) {
        this.simpleCustomTargetsMap = simpleCustomTargetsMap;
    }

    public List<String> getCategoryExclusionList() {
        return categoryExclusionList;
    }

    public FamilySetting getIsDesignedForFamilies() {
        return isDesignedForFamilies;
    }

    public ChildDirected getChildDirectedTreatment() {
        return childDirectedTreatment;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Gender getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getPublisherProvidedId() {
        return publisherProvidedId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
