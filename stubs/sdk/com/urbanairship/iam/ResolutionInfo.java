/* Stand-in for the push SDK's in-app message resolution (com.urbanairship.iam, served by no registry
 * here): how a shown message ended. */
package com.urbanairship.iam;

public class ResolutionInfo {
    public static final String MESSAGE_CLICK = "message_click";
    public static final String USER_DISMISSED = "user_dismissed";

    private final String type;
    public final long displayMilliseconds;

    private ResolutionInfo(String type, long displayMilliseconds) {
        this.type = type;
        this.displayMilliseconds = displayMilliseconds;
    }

    public static ResolutionInfo messageClicked(long displayMilliseconds) {
        return new ResolutionInfo(MESSAGE_CLICK, displayMilliseconds);
    }

    public static ResolutionInfo dismissed(long displayMilliseconds) {
        return new ResolutionInfo(USER_DISMISSED, displayMilliseconds);
    }

    public String getType() {
        return type;
    }
}
