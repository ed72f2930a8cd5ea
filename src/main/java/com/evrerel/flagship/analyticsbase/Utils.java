package com.evrerel.flagship.analyticsbase;

public final class Utils {
    private Utils() {
    }

    /**
     * "samsung" gives "Samsung"; null and "" are returned as they are.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
