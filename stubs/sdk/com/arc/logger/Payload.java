// Stand-in for the Arc logging SDK's Payload (not served by any registry): extra data of a log line.
package com.arc.logger;

public class Payload {
    final String text;

    private Payload(String text) {
        this.text = text;
    }

    public static Payload extra(String value) {
        return new Payload(value);
    }

    public static Payload extra(String key, Object value) {
        return new Payload(key + ": " + value);
    }
}
