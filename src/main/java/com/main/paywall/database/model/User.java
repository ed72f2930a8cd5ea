/*
 * Holds one row of the users table as DataHelper.getUsers reads it. userId holds the account
 * e-mail that setPaywallUser stores, and linked becomes true once updateDeviceSubscription marks
 * the subscription linked.
 */
package com.main.paywall.database.model;

/**
 * The signed-in reader as stored on the device.
 */
public class User {
    public String userId;
    public String uuid;
    public String displayName;
    public String accessLevel;
    public String subscriptionProvider;
    public String extra1;
    public String loginType;
    public boolean linked;

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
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

    public boolean isLinked() {
        return linked;
    }
}
