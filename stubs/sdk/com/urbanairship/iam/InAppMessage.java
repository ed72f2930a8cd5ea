/* Stand-in for the push SDK's in-app message (com.urbanairship.iam, served by no registry here):
 * a banner sent inside a push as JSON {"id": ..., "body": ..., "actions": {...}}. */
package com.urbanairship.iam;

import com.urbanairship.iam.banner.BannerDisplayContent;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;

import org.json.JSONException;

public class InAppMessage {
    public final String id;
    private final BannerDisplayContent displayContent;

    public InAppMessage(String id, BannerDisplayContent displayContent) {
        this.id = id;
        this.displayContent = displayContent;
    }

    public static InAppMessage fromJson(String json) throws JSONException {
        JsonMap map = JsonValue.parseString(json).optMap();
        return new InAppMessage(map.opt("id").getString(String.valueOf(System.currentTimeMillis())),
                new BannerDisplayContent(map.opt("body").getString(""), map.opt("actions").optMap()));
    }

    public Object getDisplayContent() {
        return displayContent;
    }
}
