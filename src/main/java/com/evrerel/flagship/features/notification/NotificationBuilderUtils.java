package com.evrerel.flagship.features.notification;

import java.util.Random;

public class NotificationBuilderUtils {

    /**
     * Generate Random Integer to be used as Notification Id
     *
     * @return Random notification id
     */
    public static int generateNotifId() {
        // Gives an id in [0, Integer.MAX_VALUE), never negative. Calls within the same millisecond
        // share a seed and get the same id.
        long time = System.currentTimeMillis();
        Random goodRand = new Random(time);
        return goodRand.nextInt(Integer.MAX_VALUE);
    }


}
