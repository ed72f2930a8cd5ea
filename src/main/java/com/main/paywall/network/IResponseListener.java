package com.main.paywall.network;

/**
 * Receives the outcome of one paywall API call.
 */
public interface IResponseListener {
    void onSuccess(IDefaultAPIResponse response);

    void onFailure(String message);
}
