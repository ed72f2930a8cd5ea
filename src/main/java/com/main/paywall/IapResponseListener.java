package com.main.paywall;

import com.main.paywall.util.SkuDetails;

import java.util.List;

/**
 * Receives the details of the subscriptions on offer.
 */
public interface IapResponseListener {
    void onSuccess(List<SkuDetails> details);
}
