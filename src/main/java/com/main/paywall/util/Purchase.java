/*
 * Parses a purchase JSON from the store and keeps the raw JSON and signature beside the fields
 * read from it; invalid JSON makes the constructor throw JSONException.
 */
package com.main.paywall.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its signed JSON and the fields read from it.
 */
public class Purchase {
    public final String mItemType;
    public final String mOriginalJson;
    public final String mSignature;
    public final int mResponseCode;
    public final String mSku;
    public final String mToken;
    public final int mPurchaseState;
    public final boolean mAutoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature, int responseCode) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mResponseCode = responseCode;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // Missing fields read as empty text, 0 or false rather than failing.
        mSku = json.optString("productId");
        // The token is read from "token", falling back to "purchaseToken" and then to empty text.
        mToken = json.optString("token", json.optString("purchaseToken"));
        mPurchaseState = json.optInt("purchaseState");
        mAutoRenewing = json.optBoolean("autoRenewing");
    }

    public boolean isAutoRenewing() {
        return mAutoRenewing;
    }
}
