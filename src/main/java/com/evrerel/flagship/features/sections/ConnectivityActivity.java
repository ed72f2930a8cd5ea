/*
 * Implemented by an activity that checks the network connection when asked.
 */
package com.evrerel.flagship.features.sections;

public interface ConnectivityActivity {
    void checkConnectivity();
}
