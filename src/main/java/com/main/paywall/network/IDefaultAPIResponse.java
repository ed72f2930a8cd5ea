package com.main.paywall.network;

/**
 * A reply of the paywall API that a listener receives on success.
 */
public interface IDefaultAPIResponse {
}
