/*
 * One subscription entry: its id, product id and whether it is active.
 */
package com.cytelio.paywall.model;

public class BGSubscription {

  public String id;

  public String productId;

  public boolean flagIsActive;
}
