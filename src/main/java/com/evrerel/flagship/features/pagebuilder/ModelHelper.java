/*
 * Static helpers that map an alignment to a gravity, pick an item's alignment and test for an
 * empty byline.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.text.TextUtils;
import android.view.Gravity;

import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Signature;

/**
 * Reads layout hints from the page-builder models.
 */
public final class ModelHelper {
    private ModelHelper() {
    }

    public static int getGravity(Alignment alignment) {
        if (alignment == Alignment.CENTER) {
            return Gravity.CENTER_HORIZONTAL;
        }
        // RIGHT maps to END and anything else, null included, to START; both follow the layout
        // direction.
        return alignment == Alignment.RIGHT ? Gravity.END : Gravity.START;
    }

    /**
     * A story's text alignment, else its label's, else left.
     */
    public static Alignment getItemAlignment(Item item) {
        if (item instanceof HomepageStory && ((HomepageStory) item).getTextAlignment() != null) {
            return ((HomepageStory) item).getTextAlignment();
        }
        // A null item, or one with no alignment set anywhere, falls through to LEFT.
        if (item != null && item.getLabel() != null && item.getLabel().getAlignment() != null) {
            return item.getLabel().getAlignment();
        }
        return Alignment.LEFT;
    }

    public static boolean isEmpty(Signature signature) {
        // A missing signature and a null or empty byline both count as empty.
        return signature == null || TextUtils.isEmpty(signature.getByLine());
    }
}
