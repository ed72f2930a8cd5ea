package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

/**
 * Told when the shown section page, its title or its loaded content changes.
 */
public interface OnSectionChangedListener {
    void onPageChanged(int position);

    void onPageScrollFinished(int position);

    void onTitleChanged(Object pager, String bundlePath, String bundleName, String title, String adSectionKey);

    void onPageResponseSuccess(String title, String adSectionKey, PageBuilderAPIResponse pageBuilderAPIResponse);
}
