/*
 * Wraps subscriptions in a fixed-size list built by Arrays.asList, so adding or removing entries
 * throws.
 */
package com.cytelio.paywall.model;

import java.util.Arrays;
import java.util.List;

public class BGSubscriptionHolder {

  public List<BGSubscription> subscriptions;

  public BGSubscriptionHolder(BGSubscription... subscriptions) {
    this.subscriptions = Arrays.asList(subscriptions);
  }
}
