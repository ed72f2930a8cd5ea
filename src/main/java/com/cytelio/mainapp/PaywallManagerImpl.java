/*
 * Forwards paywall, sign-in and registration events to the MeasurementBase singleton, each method
 * mapping to one tracker call. The remaining members return fixed values: null, zero, false, true,
 * an empty string, a compiled pattern or their own argument.
 */
package com.cytelio.mainapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selrator.PaywallArticleMeta;
import com.evrerel.flagship.analyticsbase.MeasurementBase;

import java.util.List;
import java.util.regex.Pattern;

public class PaywallManagerImpl {

    /**
     * The message argument is not passed on; only the event itself is tracked.
     */
    public void trackPaywallShown(Object msg) {
        MeasurementBase.getInstance().trackPaywallShown();

    }

    public void trackPaywallView() {
        MeasurementBase.getInstance().trackPaywallView();
    }

    public void trackSignInSuccessful() {
        MeasurementBase.getInstance().trackSignInSuccessful();

    }

    /**
     * Reported as a sign-in click, and the message argument is dropped.
     */
    public void trackSignInSelected(Object msg) {
        MeasurementBase.getInstance().trackSignInClicked();

    }

    public void trackRegistrationSelected() {
        MeasurementBase.getInstance().trackRegistrationSelected();
    }

    public void trackRegistrationSuccessful() {
        MeasurementBase.getInstance().trackRegistrationSuccessful();

    }

    public void trackAuthenticationView() {
        MeasurementBase.getInstance().trackAuthenticationView();
    }

    /**
     * Separate from getRegistrationPasswordPattern below, which does return a pattern.
     */
    public Pattern getPasswordPattern() {
        return null;
    }

    public void trackRegistrationAttempt() {
        MeasurementBase.getInstance().trackRegistrationAttempt();
    }

    public void trackSignInAttempt() {
        MeasurementBase.getInstance().trackSignInAttempt();
    }

    public void trackPaywallDismissed() {
        MeasurementBase.getInstance().trackPaywallDismissed();
    }

    public void trackForgotPasswordView() {
    }

    public void trackRegistrationSubmittedView() {
        MeasurementBase.getInstance().trackRegistrationSubmittedView();
    }

    public int getLogInViewType() {
        return 0;
    }

    public void startWebviewLoginFlow(Activity activity, boolean logIn) {
    }

    public CharSequence getLogInTextInPurchaseScreen(Context context) {
        return null;
    }

    public Intent getWebviewSocialLoginIntent(Context context, String str1) {
        return null;
    }

    public boolean isTwitterLoginEnabled() {
        return false;
    }

    public List<String> getAvailableSkusForPurchase() {
        return null;
    }

    public List<String> getAvailableSkusForAccess() {
        return null;
    }

    public String getBaseEncryptionkey(Context context) {
        return null;
    }

    public Intent getBlockingActivityIntent(Context context, String str1) {
        return null;
    }

    public int getSocialLoginType() {
        return 0;
    }

    public String getFacebookSecretForAPI(Context context) {
        return null;
    }

    /**
     * Returns its argument unchanged, so "ABC" maps to "ABC" and null to null.
     */
    public String getMeteringCode(String s) {
        return s;
    }

    public Class<?> getNativeFacebookActivity() {
        return null;
    }

    /**
     * A new Pattern is compiled on each call. Under Matcher.matches() the input must be 6 to 20
     * characters other than line terminators, so "abc12" fails and "abc123" passes. With no end
     * anchor, find() also accepts any longer input.
     */
    public Pattern getRegistrationPasswordPattern() {
        return Pattern.compile("^.{6,20}");
    }

    public String getSessionCookie() {
        return "";
    }

    /**
     * Returns false for every argument, including null.
     */
    public boolean isAtLimit(PaywallArticleMeta paywallArticleMeta) {
        return false;
    }

    /**
     * The only boolean query here that answers true.
     */
    public boolean shouldSetupAccountDescriptionsInRegistration() {
        return true;
    }
}
