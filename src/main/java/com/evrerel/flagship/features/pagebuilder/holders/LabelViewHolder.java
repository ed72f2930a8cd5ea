/*
 * Binds a CellLabelView with the item's label, the alignment ModelHelper derives for the item, and
 * the night-mode flag of the environment.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;

/**
 * The label cell above an item.
 */
public class LabelViewHolder extends SectionLayoutView.VH {
    public final CellLabelView labelView;

    public LabelViewHolder(View view) {
        super(view);
        labelView = (CellLabelView) view;
    }

    @Override
    public void bind(Item item, int position) {
        // Night mode is off whenever the environment is missing or is not a DefaultEnvironment.
        boolean nightMode = environment instanceof SectionLayoutView.DefaultEnvironment
                && ((SectionLayoutView.DefaultEnvironment) environment).isNightModeEnabled();
        // A null item passes a null label.
        labelView.setLabel(item == null ? null : item.getLabel(), ModelHelper.getItemAlignment(item), nightMode);
    }
}
