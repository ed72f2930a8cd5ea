/*
 * Authentication reply: user name, email, login state, token and subscriptions, plus inherited
 * message and status.
 */
package com.cytelio.paywall.model;

public class AuthResponse extends BaseResponse {

  public String firstname;

  public String lastname;

  public boolean authenticated;

  public String loginStatus;

  public String freeTrialUserAdded;

  public String email;

  public String jwtToken;

  public BGSubscriptionHolder subscriptionList;
}
