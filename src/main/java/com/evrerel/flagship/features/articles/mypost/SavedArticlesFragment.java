/*
 * Fills in the four hooks of UserArticleStatusRecyclerFragment for the saved list. The empty-list
 * title and text and the section name come from string resources, and the status type is FAVORITE,
 * the only Type value.
 */
package com.evrerel.flagship.features.articles.mypost;

import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.lorvalor.android.articles.R;

/**
 * The Saved tab: the articles the reader saved.
 */
public class SavedArticlesFragment extends UserArticleStatusRecyclerFragment {

    @Override
    public String getEmptyListTitle() {
        return getString(R.string.saved_empty_title);
    }

    @Override
    public String getEmptyListDescription() {
        return getString(R.string.saved_empty_text);
    }

    @Override
    public String getSectionName() {
        return getString(R.string.mc_title_saved);
    }

    @Override
    public UserArticleStatus.Type getUserArticleStatusType() {
        return UserArticleStatus.Type.FAVORITE;
    }
}
