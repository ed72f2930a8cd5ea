/*
 * Base class for dismissible popup cells. It finds the close view once, and on each bind makes a
 * tap on it remove the bound item from the section layout, record the popup as shown when a
 * tracker exists, and refresh the items. Both live-video holders call super.bind before their own
 * binding so the close button works for every item.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;
import com.lorvalor.android.sections.R;

public abstract class PopupHolder extends SectionLayoutView.VH {
    /**
     * Must exist in the layout, since bind uses it without a null check.
     */
    public final View closeView;

    public PopupHolder(View view) {
        super(view);
        closeView = view.findViewById(R.id.close);
    }

    @Override
    public void bind(final Item item, int position) {
        addRippleEffectToViews(closeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (environment == null) {
                    return;
                }
                SectionLayoutView.DefaultEnvironment defaultEnvironment = (SectionLayoutView.DefaultEnvironment) environment;
                SectionLayoutView sectionLayoutView = defaultEnvironment.sectionLayoutView;
                // The popup is removed first, then recorded under the generator's layout and the
                // item's id, and the list is refreshed last so it reflects the removal; recording
                // is skipped when no tracker is set.
                sectionLayoutView.removeItem(item);
                if (sectionLayoutView.popupTracker != null) {
                    sectionLayoutView.popupTracker.setPopupShown(sectionLayoutView.itemIdGenerator.layout,
                            sectionLayoutView.itemIdGenerator.getItemId(item));
                }
                sectionLayoutView.refreshItems();
            }
        });
    }

}
