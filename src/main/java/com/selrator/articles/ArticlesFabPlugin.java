/*
 * Wires the save, share and font buttons to the activity, and shows, hides or slides their
 * container as the article status and the page change. setContentView must run first, because it
 * looks up the views that the other callbacks use without null checks.
 */
package com.selrator.articles;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.plugins.ArticlesActivityPlugin;

/**
 * Plugs fab to the activity
 */
public class ArticlesFabPlugin extends ArticlesActivityPlugin {
    public final ArticlesActivity activity;
    public View fabContainer;
    public FloatingActionButton shareFab;
    public FloatingActionButton savedFab;

    public ArticlesFabPlugin(ArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArticleStatusChanged(boolean isVisible, boolean isSaved) {
        if (isVisible) {
            fabContainer.setVisibility(View.VISIBLE);
            savedFab.setEnabled(true);
            // Turns the save button back on after its click disabled it, and picks a filled or
            // outlined bookmark from the saved state.
            savedFab.setImageResource(isSaved ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_outline);
        } else {
            fabContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageOnScreen(int position, ArticleModel articleModel, String articleId) {
        if (articleModel != null) {
            // No listener is passed, so nothing is told when the slide ends; a container whose
            // translation is already zero stays where it is.
            ArticleUtils.showFab(fabContainer, null);
        } else {
            ArticleUtils.hideFab(fabContainer, null);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        fabContainer = activity.findViewById(R.id.fab_container);
        savedFab = (FloatingActionButton) activity.findViewById(R.id.fab_saved);
        shareFab = (FloatingActionButton) activity.findViewById(R.id.fab_share);

        // Stays hidden until onArticleStatusChanged reports a visible article.
        fabContainer.setVisibility(View.GONE);
        savedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays off until onArticleStatusChanged is called with a visible
                // article, so repeat taps do nothing in the meantime.
                savedFab.setEnabled(false);// disable bookmark until flag is set
                activity.toggleArticleSaved();
            }
        });
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.shareClick();
            }
        });
        activity.findViewById(R.id.fab_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onFontSizeButtonClickListener();
            }
        });
    }
}
