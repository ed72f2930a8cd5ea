/* Stand-in for the push SDK's in-app message listener (com.urbanairship.iam, served by no registry here). */
package com.urbanairship.iam;

public interface InAppMessageListener {
    void onMessageDisplayed(String messageId, InAppMessage message);

    void onMessageFinished(String messageId, InAppMessage message, ResolutionInfo resolutionInfo);
}
