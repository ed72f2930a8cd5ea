/*
 * Reads a product's id, price, currency, title and description from the store's JSON; invalid JSON
 * makes the constructor throw JSONException.
 */
package com.main.paywall.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product on offer in the store, as its JSON describes it.
 */
public class SkuDetails {
    public final String mItemType;
    public final String mSku;
    public final String mPrice;
    public final String mPriceCurrencyCode;
    public final String mTitle;
    public final String mDescription;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        JSONObject json = new JSONObject(jsonSkuDetails);
        // Each missing field becomes empty text; productId is the key under which Inventory stores
        // these details.
        mSku = json.optString("productId");
        mPrice = json.optString("price");
        mPriceCurrencyCode = json.optString("price_currency_code");
        mTitle = json.optString("title");
        mDescription = json.optString("description");
    }
}
