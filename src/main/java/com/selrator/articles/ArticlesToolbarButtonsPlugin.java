/*
 * Keeps the toolbar menu in step with the article on screen. The status and page callbacks store
 * their values in one ArticleState and invalidate the menu. The platform then calls
 * onPrepareOptionsMenu, which reads that state to show or hide the items and choose the bookmark
 * icon. Item clicks go to the same activity actions that ArticlesFabPlugin's buttons call.
 */
package com.selrator.articles;

import android.view.Menu;
import android.view.MenuItem;

import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.plugins.ArticlesActivityPlugin;

public class ArticlesToolbarButtonsPlugin extends ArticlesActivityPlugin {
    public final ArticlesActivity activity;
    /**
     * The callbacks write it and only onPrepareOptionsMenu reads it; it starts with both flags
     * false and no article.
     */
    public final ArticleState currentArticleState = new ArticleState();
    public MenuItem menuItemSave;
    public MenuItem menuItemShare;
    public MenuItem menuItemFont;

    public ArticlesToolbarButtonsPlugin(ArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArticleStatusChanged(boolean isVisible, boolean isSaved) {
        currentArticleState.isVisible = isVisible;
        currentArticleState.isSaved = isSaved;
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.mc_menu_articles, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_font) {
            activity.onFontSizeButtonClickListener();
            return true;
        } else if (id == R.id.action_save) {
            activity.toggleArticleSaved();
            return true;
        } else if (id == R.id.action_share) {
            activity.shareClick();
            return true;
        }
        // Returning false leaves items this menu does not define to other handlers.
        return false;
    }

    @Override
    public void onPageOnScreen(int position, ArticleModel articleModel, String articleId) {
        currentArticleState.articleContent = articleModel;
        //all our menu items are dependent on this so might as well refresh
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItemSave = menu.findItem(R.id.action_save);
        menuItemShare = menu.findItem(R.id.action_share);
        menuItemFont = menu.findItem(R.id.action_font);
        // All three items depend only on whether the page has an article; the status flags affect
        // just the icon.
        boolean isVisible = currentArticleState.articleContent != null;
        // Each null check covers a menu that lacks that id.
        if (menuItemShare != null) {
            menuItemShare.setVisible(isVisible);
        }
        if (menuItemFont != null) {
            menuItemFont.setVisible(isVisible);
        }

        if (menuItemSave != null) {
            menuItemSave.setVisible(isVisible);
        }

        // While the status says not visible, the icon is left as it was, even if the saved flag
        // changed.
        if (this.currentArticleState.isVisible && menuItemSave != null) {
            menuItemSave.setIcon(this.currentArticleState.isSaved ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_outline);
        }

        return true;
    }

    static class ArticleState {
        public boolean isSaved;
        public boolean isVisible;
        public ArticleModel articleContent;

        public ArticleState() {}
    }
}
