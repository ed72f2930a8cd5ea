package com.main.paywall.util;

import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Values the paywall screens share.
 */
public class Common {
    public static final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

    /**
     * How the settings name a subscription, by its provider in upper case.
     */
    public static final Map<String, String> AUTHORIZATION_MESSAGES = new HashMap<>();

    static {
        AUTHORIZATION_MESSAGES.put("GOOGLE", "Subscribed through Google Play");
        AUTHORIZATION_MESSAGES.put("EGLOBE", "Digital subscription");
        AUTHORIZATION_MESSAGES.put("GLOBE", "Home delivery subscription");
        AUTHORIZATION_MESSAGES.put("FREE TRIAL", "Free trial");
    }

    /**
     * Why the paywall blocks reading.
     */
    public enum BlockingViewType {
        LimitReached, SpecialSection, SubscriberOnly
    }
}
