/*
 * Login-state labels; the fields are public and non-final, so reassignable.
 */
package com.evrerel.flagship.analyticsbase;

public class TrackingConstants {

    public static String LOGGED_IN = "logged-in";
    public static String LOGGED_OUT = "logged-out";
}
