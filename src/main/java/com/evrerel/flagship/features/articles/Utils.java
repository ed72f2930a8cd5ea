package com.evrerel.flagship.features.articles;

import rx.Subscription;

public class Utils {

    /**
     * Float position of an article media block from its JSON placement: 0 full width ("inline",
     * "center", null or unknown), 1 floated left, 2 floated right. Case is ignored.
     */
    public static int floatPositionToIntValue(String placement) {
        if ("left".equalsIgnoreCase(placement)) {
            return 1;
        } else if ("right".equalsIgnoreCase(placement)) {
            return 2;
        }
        return 0;
    }

    /**
     * Unsubscribes each subscription that is set and still subscribed.
     */
    public static void unsubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
