/* Stand-in for the push SDK's push message (com.urbanairship.push, served by no registry here): the
 * extras of a delivered push. Keys: "alert" (text), "title", "actions" (JSON object, e.g.
 * {"^u": "<article url>"}), "style" (JSON, e.g. {"big_picture": "<image url>"}), "send_id", "metadata",
 * "in_app" (JSON in-app banner, see InAppMessage). */
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.json.JsonValue;

import org.json.JSONException;

import java.util.Map;

public class PushMessage {
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACTIONS = "actions";
    public static final String EXTRA_STYLE = "style";
    public static final String EXTRA_SEND_ID = "send_id";
    public static final String EXTRA_METADATA = "metadata";
    public static final String EXTRA_IN_APP = "in_app";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    /** The actions object of the push; empty when it has none. Malformed JSON throws. */
    public Map<String, JsonValue> getActions() {
        try {
            return JsonValue.parseString(pushBundle.getString(EXTRA_ACTIONS)).optMap().map;
        } catch (JSONException e) {
            throw new IllegalArgumentException("push actions are no JSON object", e);
        }
    }

    public String getStylePayload() {
        return pushBundle.getString(EXTRA_STYLE);
    }

    public String getSendId() {
        return pushBundle.getString(EXTRA_SEND_ID);
    }

    public String getMetadata() {
        return pushBundle.getString(EXTRA_METADATA);
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    @Override
    public String toString() {
        return "PushMessage{send_id=" + getSendId() + ", alert=" + getAlert() + "}";
    }
}
