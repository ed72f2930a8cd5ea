/*
 * Binds a CellBorderView to the item's bottom border style, with the orientation fixed when the
 * holder is created.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.CellBorderView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;

/**
 * A border between cells: below an item (horizontal) or beside it.
 */
public class BorderViewHolder extends SectionLayoutView.VH {
    /**
     * Passed unchanged to setup on every bind.
     */
    public final boolean horizontal;

    public BorderViewHolder(View view, boolean horizontal) {
        super(view);
        this.horizontal = horizontal;
    }

    /**
     * A null item passes a null style, leaving what that means to CellBorderView.setup.
     */
    @Override
    public void bind(Item item, int position) {
        ((CellBorderView) itemView).setup(item == null ? null : item.getBorderBottomStyle(), horizontal);
    }
}
