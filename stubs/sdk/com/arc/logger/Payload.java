// Stand-in for the analytics SDK's log payload (com.arc.logger), which no registry serves:
// the tag and error that go with a log line.
package com.arc.logger;

public class Payload {
    public final String tag;
    public final Throwable error;

    Payload(String tag, Throwable error) {
        this.tag = tag;
        this.error = error;
    }

    public static Payload extra(String tag) {
        return new Payload(tag, null);
    }

    public static Payload extra(String tag, Throwable error) {
        return new Payload(tag, error);
    }
}
