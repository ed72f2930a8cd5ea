package com.main.paywall.util;

/**
 * The outcome of a billing operation: the store's response code (0 is OK, negative codes are the
 * helper's own) and a message.
 */
public class IabResult {
    public final int mResponse;
    public final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public boolean isFailure() {
        return mResponse != 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
