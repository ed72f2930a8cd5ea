/*
 * Lists the analytics variables as enum constants, each built with either a string key or an
 * integer number, and resolves a constant to its reporting variable name through the shared
 * translator. getVariable uses neither key nor number: it looks the constant's name up in the
 * translator's props map and, when that name is absent, falls back to the translator's capitalize
 * helper on the name with an underscore separator. MeasurementBase.sTranslator must already hold a
 * BGTranslator before any lookup, or the cast or map access fails.
 */
package com.evrerel.flagship.analyticsbase;

import com.cytelio.tracking.BGTranslator;

public enum Props {
    PAGE_NAME("pageName"),
    CHANNEL("channel"),
    SERVER("server"),
    PAGE_TYPE("pageType"),
    CONTENT_TYPE(3),
    CONTENT_SOURCE(4),
    CONTENT_AUTHOR(5),
    SEARCHED_KEYWORD(6),
    APP_VERSION_NUMBER(10),
    CONNECTION_TYPE(11),
    PAGE_FORMAT(14),
    ANDROID_VERSION(16),
    ORIENTATION(19),
    NIGHT_MODE(21),
    BLOG_NAME(25),
    PREV_PAGE(29),
    PUSH_KICKER(35),
    USER_AGENT(36),
    USER_NEWSPAPER_SUBSCRIPTION_STATUS(38),
    USER_DETAILED_TYPE(42),
    USER_LOGIN_STATUS(42),
    BIRTH_YEAR(44),
    ZIP_CODE(45),
    COUNTRY(46),
    CONTENT_SUBSECTION(54),
    CONTENT_INTERFACE(55),
    ANALYTICS_ID(57),
    PUSH_TIMESTAMP(58),
    METER_COUNT(64),
    USER_SUBSCRIBER_STATUS(65),
    METERED(66),
    GOOGLE_INDEXING(73),
    USER_DEVICE_ID(74),
    USER_NAME(75),
    PATH_TO_VIEW(51),
    SIGNIN_MEDIUM(33),
    SECTION_NAME("sectionName"),
    NAV_TYPE("navType"),
    PAGE_TITLE("title"),
    PREV_SECTION("prevSectionName"),
    PREV_SLUG("prevSlug"),
    SCREEN_SIZE("screen.size"),
    DFP_ID("dfpId"),
    PREV_CONTENT_TYPE("prev_content_type"),
    ACCESS_LEVEL("accessLevel"),
    ANONYMOUS_USER_ID("anonID"),
    AUTHOR("author"),
    SLUG("slug"),
    APP_MAJOR_VERSION("appMajorVersion"),
    APP_MINOR_VERSION("appMinorVersion"),
    APP_BUILD_VERSION("appBuildVersion"),
    PAGEBUILDER_DIRECTORY("directory"),
    SUBSCRIPTION_START_DATE("");

    public static final String PREFIX = "prop";
    /**
     * Null for constants built from a number, while number stays 0 for constants built from a key.
     */
    public String key;
    public int number;

    private Props(String key) {
        this.key = key;
    }

    private Props(int number) {
        this.number = number;
    }

    public String getVariable() {
        BGTranslator translator = (BGTranslator) MeasurementBase.sTranslator;
        String propName = name();
        if (translator.propsMap.containsKey(propName)) {
            return translator.propsMap.get(propName);
        }
        return BGTranslator.capitalize(propName, "_");
    }
}
