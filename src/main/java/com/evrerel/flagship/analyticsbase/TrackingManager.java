/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.evrerel.flagship.analyticsbase;

public interface TrackingManager {
}
