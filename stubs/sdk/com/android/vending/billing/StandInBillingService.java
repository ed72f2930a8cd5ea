// Stand-in for the store's billing service that the app binds (action
// "com.android.vending.billing.InAppBillingService.BIND", package "com.android.vending"): it answers
// unpaid. It supports billing version 3 for products and subscriptions, offers no product, reports
// no owned purchase, and completes no purchase (a buy request answers "billing unavailable").
// The launcher under Robolectric binds it where the device would.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class StandInBillingService extends IInAppBillingService.Stub {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = response(OK);
        reply.putStringArrayList("DETAILS_LIST", new ArrayList<>());
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = response(OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type,
                                            String developerPayload) {
        return response(BILLING_UNAVAILABLE);
    }

    static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
