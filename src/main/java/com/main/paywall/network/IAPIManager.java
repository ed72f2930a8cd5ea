/*
 * Declares the paywall API calls: linking and verifying a subscription, social registration,
 * sign-out and password reset. Each call reports its outcome to the IResponseListener it is given.
 */
package com.main.paywall.network;

/**
 * The paywall API calls that the paywall screens and helpers make.
 */
public interface IAPIManager {
    void linkSubscription(String username, String password, String promoCode, String productToken, String guid, IResponseListener listener);

    void socialRegistration(String token, String provider, String userInfoJsonString, IResponseListener listener);

    void verifyDeviceSubscription(String guid, String receiptData, IResponseListener listener);

    void logOutSession(IResponseListener responseListener);

    void forgotPassword(String email, IResponseListener listener);
}
