package com.main.paywall.database.model;

/**
 * A signed-in reader (minimal: the fields the analytics read).
 */
public class User {
    public String userId;
    public String accessLevel;
    public String subscriptionProvider;
    public String extra1;

    public String getUserId() {
        return userId;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getSubscriptionProvider() {
        return subscriptionProvider;
    }

    public String getExtra1() {
        return extra1;
    }
}
