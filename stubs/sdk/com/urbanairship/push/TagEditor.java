/* Stand-in for the push SDK's tag editor (com.urbanairship.push, served by no registry here): collects
 * tag changes and writes them to the push manager's stored tags on apply(). */
package com.urbanairship.push;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagEditor {
    private final PushManager pushManager;
    /** tag to true (add) or false (remove), in the order given; a later change of a tag wins. */
    private final Map<String, Boolean> changes = new LinkedHashMap<>();

    TagEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagEditor addTag(String tag) {
        changes.put(tag.trim(), true);
        return this;
    }

    public TagEditor removeTag(String tag) {
        changes.put(tag.trim(), false);
        return this;
    }

    public void apply() {
        pushManager.applyTagChanges(changes);
        changes.clear();
    }
}
