/*
 * Creates a front's cells, labels and borders, each placed at left and top with a given width.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.Item;

/**
 * Makes the measured cells of a section front's grid.
 */
public interface GridCellFactory {
    SectionLayoutView.CellInfo createCell(Item data, int left, int top, int width, String id);

    SectionLayoutView.CellInfo createLabel(Item data, int left, int top, int width, String id);

    SectionLayoutView.CellInfo createBottomBorder(Item data, int left, int top, int width, String id);

    /**
     * Vertical borders take an explicit height, and getVerticalBorderWidth gives their width.
     */
    SectionLayoutView.CellInfo createVerticalBorder(Item data, int left, int top, int width, int height, String id);

    int getVerticalBorderWidth();
}
