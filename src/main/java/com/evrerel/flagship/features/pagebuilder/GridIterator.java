package com.evrerel.flagship.features.pagebuilder;

/**
 * Lays out a front's cells one at a time, top to bottom.
 */
public interface GridIterator {
    boolean hasNext();

    SectionLayoutView.CellInfo next();

    /**
     * The bottom of the cells laid out so far.
     */
    int getBottom();
}
