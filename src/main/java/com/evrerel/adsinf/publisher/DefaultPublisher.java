package com.evrerel.adsinf.publisher;

import android.content.Context;

/**
 * The publisher whose resources (ad_unit_id, ad_publisher_id, ad_key ...) name the ad units.
 */
public class DefaultPublisher {
    public Context context;

    public DefaultPublisher(Context context) {
        this.context = context;
    }
}
