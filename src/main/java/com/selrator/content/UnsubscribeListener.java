/*
 * Keeps no state of its own, since both methods delegate to the wrapped request. Cancelling the
 * request elsewhere therefore also counts as unsubscribed.
 */
package com.selrator.content;

import com.android.volley.Request;

import rx.Subscription;

/**
 * Cancels a queued Volley request when its subscriber unsubscribes.
 */
public class UnsubscribeListener implements Subscription {
    public final Request<?> request;

    public UnsubscribeListener(Request<?> request) {
        this.request = request;
    }

    @Override
    public void unsubscribe() {
        request.cancel();
    }

    @Override
    public boolean isUnsubscribed() {
        return request.isCanceled();
    }
}
