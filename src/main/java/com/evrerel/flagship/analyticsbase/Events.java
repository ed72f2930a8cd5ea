/*
 * Lists the analytics events the app can report, each constant holding the key string sent for it.
 * getVariable returns the translator's eventsMap entry for the constant's name when one exists,
 * and the constant's own key otherwise. Several constants share a key, such as EVENT_SHARE and
 * EVENT_SOCIAL_SHARE both holding event4, or EVENT_APP_START and EVENT_OPEN_NOTIFICATION both
 * holding event2, so a key does not identify one constant; lookups go by constant name.
 */
package com.evrerel.flagship.analyticsbase;

import com.cytelio.tracking.BGTranslator;

public enum Events {
    /**
     * Keys of the form eventN and named keys such as ScreenView mix freely; the enum treats both
     * as plain strings.
     */
    EVENT_SCREEN("event1"),
    EVENT_OPEN_NOTIFICATION("event2"),
    EVENT_SUBMIT_COMMENT("event3"),
    EVENT_EXTERNAL_LINK("event5"),
    EVENT_FAVORITES("event6"),
    EVENT_SHARE("event4"),
    EVENT_VIDEO_AD_START("event7"),
    EVENT_MENU("event8"),
    EVENT_VIDEO_START("event9"),
    EVENT_VIDEO_PLAYED_25("event10"),
    EVENT_VIDEO_PLAYED_50("event11"),
    EVENT_VIDEO_PLAYED_75("event12"),
    EVENT_VIDEO_50_COMPLETE("event11"),
    EVENT_VIDEO_COMPLETE("event13"),
    EVENT_CLICK_SIGNIN("event16"),
    EVENT_CLICK_SIGNIN_ATTEMPT("event17"),
    EVENT_REG_SIGN_IN_SUCCESS("event18"),
    EVENT_SIGN_IN_NON_PREMIUM("event18"),
    EVENT_REG_REGISTER_SUCCESS("event19"),
    EVENT_VIDEO_AD_COMPLETE("event21"),
    EVENT_TOGGLE_PUSH_TOPIC("event24"),
    EVENT_PRINT_DOWNLOAD("event26"),
    EVENT_BANNER_DISPLAYED("event29"),
    EVENT_RATE_APP("event31"),
    EVENT_PUSH_RECEIVED("event32"),
    EVENT_OPT_IN("event33"),
    EVENT_OPT_OUT("event35"),
    EVENT_TOGGLE_NOTIFICATIONS("event36"),
    EVENT_PAY_CLOSE_CONF("event63"),
    EVENT_PAY_PAYMENT_SUCCESS("event64"),
    EVENT_PAY_BLOCK_OVERLAY("event61"),
    EVENT_PAYWALL_CREATE_PAYMENT("event62"),
    EVENT_PAYWALL_OVERLAY("event66"),
    EVENT_PAY_CLOSE_OVERLAY("event67"),
    EVENT_WARNING_OVERLAY("event68"),
    EVENT_GALLERY_IMAGE_VIEWED("event69"),
    EVENT_GOOGLE_INDEXING("event73"),
    EVENT_PRINT_TUTORIAL_VIEWED("event85"),
    EVENT_SECTION_FRONT_VIEW("SectionFrontView"),
    EVENT_JG_SECTION_FRONT_VIEW("JGSectionFrontView"),
    EVENT_ARTICLE_VIEW("ArticleView"),
    EVENT_ALERTS_VIEW("AlertsView"),
    EVENT_ALERT_SETTINGS_VIEW("AlertSettingsView"),
    EVENT_ALERTS_OPT_IN("AlertsOptIn"),
    EVENT_ALERTS_OPT_OUT("AlertsOptOut"),
    EVENT_PUSH_NOTIFICATION_OPT_IN_VIEW("PushNotificationOptInView"),
    EVENT_SETTINGS_VIEW("SettingsView"),
    EVENT_SAVED_VIEW("SavedView"),
    EVENT_SECTIONS_VIEW("SectionsView"),
    EVENT_JG_FAVORITES_VIEW("JGFavoritesView"),
    EVENT_JGMAP_VIEW("JGMapView"),
    EVENT_FORGET_PASSWORD_VIEW("ForgotPasswordView"),
    EVENT_PAYWALL_VIEW("PaywallView"),
    EVENT_REGISTRATION_SUBMITTED_VIEW("RegistrationSubmittedView"),
    EVENT_AUTHENTICATION_VIEW("Sign In | BGC Homepage"),
    EVENT_SEARCH_RESULTS_VIEW("SearchResultsView"),
    EVENT_SEARCH_PERFORMED("SearchPerformed"),
    EVENT_SIGNIN_SUCCESSFUL("SignInSuccessful"),
    EVENT_REGISTRATION_SUCCESSFUL("RegistrationSuccessful"),
    EVENT_REGISTRATION_ATTEMPT("Free Trial Register | BGC Homepage"),
    EVENT_REGISTRATION_SELECTED("RegistrationSelected"),
    EVENT_SUBSCRIPTION_CLICKED("SubscriptionClicked"),
    EVENT_SUBSCRIPTION_PURCHASED("SubscriptionPurchased"),
    EVENT_SUBSCRIPTION_RESTORED("SubscriptionRestored"),
    EVENT_IAP_SUBSCRIPTION_LINKED("IAPSubscriptionLinked"),
    EVENT_ARTICLE_SWIPE("articleSwipe"),
    EVENT_VIDEO_MUTED("VideoMute"),
    EVENT_WEB_ARTICLE_CLICK("WebArticleclick"),
    EVENT_VIDEO_UNMUTED("VideoUnMute"),
    EVENT_FAVORITE_RESTAURANT("JGFavoritesRestaurant"),
    EVENT_TRAFFIC_VIEW("TrafficMapContainerView"),
    EVENT_WEATHER_VIEW("WeatherWebView"),
    EVENT_RADAR_VIEW("RadarMapContainerView"),
    EVENT_JG_RESTAURANT_VIEW("JGRestaurantDetailView"),
    EVENT_AD_IMPRESSION("AdImpression"),
    EVENT_LOGGED_OUT("UserLoggedOut"),
    EVENT_APP_START("event2"),
    EVENT_SOCIAL_SHARE("event4"),
    EVENT_APP_INSTALL("event14"),
    EVENT_APP_UPGRADE("event15"),
    EVENT_SIGNIN_REGISTER("event16"),
    EVENT_REGISTER_CLICKS("event17"),
    EVENT_REGISTER_SUCCESS("event18"),
    EVENT_SIGNIN_SUCCESS("event19"),
    EVENT_APP_CRASH("event20"),
    EVENT_SCREEN_LAUNCH("event22"),
    EVENT_SECTION_COMPLETED("event23"),
    EVENT_BREAKING_NEWS_SHOWN_IN_APP("event24"),
    EVENT_SPEECH_START("event25"),
    EVENT_SPEECH_COMPLETE("event26"),
    EVENT_SPEECH_PAUSE("event27"),
    EVENT_REGISTRATION_COMPLETE("event28"),
    EVENT_SIGN_IN("event29"),
    EVENT_CONTENT_VIEW("event30"),
    EVENT_VIDEO_AD_SKIP("event34"),
    EVENT_FORM_ABANDON("event51"),
    EVENT_FORM_SUCCESS("event52"),
    EVENT_FORM_ERROR("event53"),
    EVENT_PAY_CANCEL_SUBSCRIPTION("event54"),
    /**
     * Reuses the key of a constant declared above; enum constants are created in declaration
     * order, so EVENT_PAYWALL_CREATE_PAYMENT already holds event62 and EVENT_CREATE_PAYMENT gets
     * event62 too. Referring by simple name to a constant declared below this line would not
     * compile.
     */
    EVENT_CREATE_PAYMENT(EVENT_PAYWALL_CREATE_PAYMENT.key),
    /**
     * Same pattern: EVENT_CLOSE_OVERLAY takes EVENT_PAY_CLOSE_CONF's key, event63.
     */
    EVENT_CLOSE_OVERLAY(EVENT_PAY_CLOSE_CONF.key),
    EVENT_PAYMENT_CONFIRMED("event64"),
    EVENT_LINK_ACCOUNTS("event65"),
    EVENT_PAY_ERROR("event66"),
    EVENT_CLOSE_WARNING_OVERLAY("event67"),
    EVENT_PAYWALL_CAMPAIGN("event68"),
    EVENT_REG_CLOSE_OVERLAY("event69"),
    EVENT_PRODUCT_CLICK("event71"),
    EVENT_SHARE_ACCESS("event72"),
    /**
     * Same pattern: EVENT_REG_CLICK_OFFER takes EVENT_SHARE_ACCESS's key, event72.
     */
    EVENT_REG_CLICK_OFFER(EVENT_SHARE_ACCESS.key),
    EVENT_METER_COUNT_PROXY("event74"),
    EVENT_VIDEO_AUTOPLAYS("event75"),
    EVENT_WIDGET_ENABLED("eventWidgetEnabled"),
    EVENT_SCROLL_FIRST_TIME("event98"),
    EVENT_SEARCH("event88"),
    EVENT_SCROLL("event99"),
    EVENT_SCREEN_VIEW("ScreenView"),
    EVENT_WEB_SECTION("Web Section");

    /**
     * Final and set once per constant, so the reported key can differ from it only through the
     * translator's eventsMap.
     */
    public final String key;

    Events(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Example: with no eventsMap entry for "EVENT_SCREEN", the result is event1; an entry for that
     * name replaces it. MeasurementBase.sTranslator must hold a BGTranslator, or the cast throws
     * ClassCastException; a null translator makes the map read throw NullPointerException.
     */
    public String getVariable() {
        BGTranslator bgTranslator = (BGTranslator) MeasurementBase.sTranslator;
        if (bgTranslator.eventsMap.containsKey(name())) {
            return bgTranslator.eventsMap.get(name());
        }

        return getKey();
    }
}
