/* Stand-in for the push SDK's in-app message manager (com.urbanairship.iam, served by no registry here).
 * It draws no banner: PushReceiver hands it a message together with how the user ended it, and the
 * registered listeners hear of both, on the thread that calls. */
package com.urbanairship.iam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InAppMessageManager {
    private final List<InAppMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(InAppMessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InAppMessageListener listener) {
        listeners.remove(listener);
    }

    public void display(InAppMessage message, ResolutionInfo resolution) {
        for (InAppMessageListener listener : listeners) {
            listener.onMessageDisplayed(message.id, message);
        }
        for (InAppMessageListener listener : listeners) {
            listener.onMessageFinished(message.id, message, resolution);
        }
    }
}
