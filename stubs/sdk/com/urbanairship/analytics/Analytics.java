/* Stand-in for the push SDK's analytics (com.urbanairship, served by no registry here): keeps the
 * conversion that the app reports when a notification is opened; no analytics server is reached. */
package com.urbanairship.analytics;

import com.urbanairship.Logger;

public class Analytics {
    private String conversionSendId;
    private String conversionMetadata;

    public synchronized void setConversionSendId(String sendId) {
        conversionSendId = sendId;
        Logger.info("Conversion send id " + sendId);
    }

    public synchronized void setConversionMetadata(String metadata) {
        conversionMetadata = metadata;
    }
}
