package com.evrerel.flagship.features.notification;

import java.util.Random;

public class NotificationBuilderUtils {
    private static final Random RANDOM = new Random();

    /**
     * Generate Random Integer to be used as Notification Id
     *
     * @return Random notification id
     */
    public static int generateNotifId() {
        // Gives an id in [0, Integer.MAX_VALUE), never negative. All calls share one generator, so calls
        // within the same millisecond no longer share a seed and an id.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }


}
