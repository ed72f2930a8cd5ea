package com.evrerel.flagship.features.pagebuilder.popup;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

/**
 * Remembers which popups of a page the user has closed.
 */
public interface PopupTracker {
    boolean isPopupShown(PageBuilderAPIResponse response, String itemId);

    void setPopupShown(PageBuilderAPIResponse response, String itemId);
}
