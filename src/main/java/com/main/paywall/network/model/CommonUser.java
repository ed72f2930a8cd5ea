package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

/**
 * The signed-in account as the paywall API reports it.
 */
public class CommonUser implements IDefaultAPIResponse {
    public String guid;
    public String displayName;
    public String email;
    public String extra1;
    public String subscriptionProvider;
    public boolean isSubscriber;
    public boolean shouldSignInDirectly;
    public boolean isLoggedInThroughRegister;
}
