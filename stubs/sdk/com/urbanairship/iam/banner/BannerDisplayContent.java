/* Stand-in for the push SDK's banner content (com.urbanairship.iam.banner, served by no registry here):
 * the banner's text and the actions that a tap runs. */
package com.urbanairship.iam.banner;

import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;

import java.util.Map;

public class BannerDisplayContent {
    public final String body;
    private final Map<String, JsonValue> actions;

    public BannerDisplayContent(String body, JsonMap actions) {
        this.body = body;
        this.actions = actions.map;
    }

    public Map<String, JsonValue> getActions() {
        return actions;
    }
}
