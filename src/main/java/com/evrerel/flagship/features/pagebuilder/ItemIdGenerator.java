/*
 * Builds every item's path once, at construction, by walking the regions depth first, then answers
 * lookups from that map.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.Region;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names each item of a page by its place in the regions, such as "r1/2/0".
 */
public class ItemIdGenerator {
    public final PageBuilderAPIResponse layout;
    /**
     * Keyed by identity, so lookups need the very instance from the layout; an equal copy gets
     * null.
     */
    private final Map<Item, String> ids = new IdentityHashMap<>();

    public ItemIdGenerator(PageBuilderAPIResponse layout) {
        this.layout = layout;
        // A null layout or regions container leaves the map empty, so every lookup returns null.
        if (layout != null && layout.getRegionsContainer() != null) {
            List<Region> regions = layout.getRegionsContainer().getRegions();
            for (int i = 0; i < regions.size(); i++) {
                collect(regions.get(i), "r" + i);
            }
        }
    }

    private void collect(Item item, String path) {
        if (item == null) {
            return;
        }
        // A container gets its own path before its children; a null child is skipped but still
        // uses up its index.
        ids.put(item, path);
        if (item instanceof Container && ((Container) item).getItems() != null) {
            List<Item> children = ((Container) item).getItems();
            for (int i = 0; i < children.size(); i++) {
                collect(children.get(i), path + "/" + i);
            }
        }
    }

    public String getItemId(Item item) {
        return ids.get(item);
    }
}
