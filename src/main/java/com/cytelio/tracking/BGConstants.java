/*
 * Holds Omniture label values for the publication name, subscription kinds and login states,
 * alongside those inherited from TrackingConstants. The fields are static but not final, so any
 * code can reassign them at runtime.
 */
package com.cytelio.tracking;

import com.evrerel.flagship.analyticsbase.TrackingConstants;

/**
 * Omniture values used by the application.
 */
public class BGConstants extends TrackingConstants {

  public static String PUBLICATION_NAME = "CyteLio.com mobile app";
  public static String DIGITAL = "Digital";
  public static String HOME_DELIVERY = "Home Delivery";
  public static String GLOBE = "Globe";
  public static String EGLOBE = "eGlobe";
  public static String FREE_TRAIL = "Free Trial";

  public static String LOGGED_IN = "logged in";
  public static String LOGGED_OUT = "logged out";
  public static String METERED = "Metered";
}
