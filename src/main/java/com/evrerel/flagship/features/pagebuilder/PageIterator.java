/*
 * Flattens a page's regions into a list of leaf items at construction, then hands out one cell per
 * call to next. Each item expands into a queue of up to three steps: label, cell and bottom
 * border. Every cell is placed at the running bottom, which then moves to that cell's bottom. init
 * must run before the first next so the column starts at the box's top.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Container;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ItemType;
import com.evrerel.flagship.features.sections.model.LiveBlogPageBuilder;
import com.evrerel.flagship.features.sections.model.LiveImagePageBuilder;
import com.evrerel.flagship.features.sections.model.Region;
import com.evrerel.flagship.features.sections.model.RegionsContainer;
import com.evrerel.flagship.features.sections.model.ScreenSize;
import com.evrerel.flagship.features.sections.model.StoryList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Lays out a page's regions (top, main, bottom) in one column, popups left out: containers and story lists are opened
 * in order, and each item gets its label above it and its bottom border below it.
 */
public class PageIterator extends BaseGridIterator {
    private final GridCellFactory factory;
    /**
     * Parallel lists: ids holds the region path of the item at the same index.
     */
    private final List<Item> items = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    /**
     * Steps still to emit for the item at next - 1; next only advances once this is empty.
     */
    private final Deque<Integer> pendingSteps = new ArrayDeque<>();
    private int next;
    private int bottom;

    private static final int STEP_LABEL = 0;
    private static final int STEP_CELL = 1;
    private static final int STEP_BORDER = 2;

    public PageIterator(ScreenSize screenSize, RegionsContainer regionsContainer, GridCellFactory factory, boolean isPhone) {
        this.factory = factory;
        // A null regions container gives no items, so hasNext is false from the start.
        if (regionsContainer != null) {
            List<Region> regions = regionsContainer.getRegions();
            for (int i = 0; i < regions.size(); i++) {
                collect(regions.get(i), "r" + i);
            }
        }
    }

    /**
     * Containers and story lists are opened rather than kept, each child extending the path with
     * its index; only other items that are non-null and not popups are kept.
     */
    private void collect(Item item, String path) {
        if (item instanceof Container) {
            List<Item> children = ((Container) item).getItems();
            for (int i = 0; children != null && i < children.size(); i++) {
                collect(children.get(i), path + "/" + i);
            }
        } else if (item instanceof StoryList) {
            List<BaseFeatureItem> entries = ((StoryList) item).getItems();
            for (int i = 0; entries != null && i < entries.size(); i++) {
                // The wrapped entry goes back through collect, keeping the entry's index in its
                // path.
                collect(storyListCell(entries.get(i)), path + "/" + i);
            }
        } else if (item != null && !Popups.isPopup(item)) {
            items.add(item);
            ids.add(path);
        }
    }

    /**
     * A story list's story becomes a story-list story cell, its ad a story-list ad cell.
     */
    private static Item storyListCell(BaseFeatureItem entry) {
        if (entry instanceof FeatureItem) {
            HomepageStory story = new HomepageStory(Alignment.LEFT, ItemType.STORY_LIST_STORY.toString());
            story.setItem((FeatureItem) entry);
            return story;
        }
        // Any entry that is not a FeatureItem becomes a one-item Feature with the story-list ad
        // type.
        Feature ad = new Feature();
        ad.itemType = ItemType.AD_STORY_LIST.toString();
        ad.items.add(entry);
        return ad;
    }

    @Override
    public void init(int left, int top, int width, String id) {
        super.init(left, top, width, id);
        // Resets the running bottom, so a second init starts the column at the new top.
        bottom = top;
    }

    @Override
    public boolean hasNext() {
        return !pendingSteps.isEmpty() || next < items.size();
    }

    @Override
    public SectionLayoutView.CellInfo next() {
        // A fresh item is expanded only once the previous item's steps are used up. Calling next
        // when hasNext is false reads past the end of items and throws.
        if (pendingSteps.isEmpty()) {
            Item item = items.get(next++);
            // Live blog and live image cells show their label themselves.
            if (item.getLabel() != null && !(item instanceof LiveBlogPageBuilder || item instanceof LiveImagePageBuilder)) {
                pendingSteps.add(STEP_LABEL);
            }
            pendingSteps.add(STEP_CELL);
            if (item.getBorderBottomStyle() != null) {
                pendingSteps.add(STEP_BORDER);
            }
        }
        Item item = items.get(next - 1);
        // With iterator id "front" and path "r0/1", the label gets "front:r0/1:label", and the
        // cell and the border both get "front:r0/1".
        String cellId = id + ":" + ids.get(next - 1);
        int step = pendingSteps.poll();
        SectionLayoutView.CellInfo cell = step == STEP_LABEL ? factory.createLabel(item, left, bottom, width, cellId + ":label")
                : step == STEP_CELL ? factory.createCell(item, left, bottom, width, cellId)
                : factory.createBottomBorder(new BorderItemWrapper(item.getBorderBottomStyle()), left, bottom, width, cellId);
        // Example: from a top of 100, a label ending at 140, a cell at 400 and a border at 402
        // leave getBottom at 402.
        bottom = cell.bottom;
        return cell;
    }

    @Override
    public int getBottom() {
        return bottom;
    }
}
