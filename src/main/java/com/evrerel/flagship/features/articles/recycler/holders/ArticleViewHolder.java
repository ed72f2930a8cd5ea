/*
 * Holds an article's body text view and its embedded gallery controls. The constructor finds the
 * text layout and sets it up with the image loader, ad injector, size limits, click provider,
 * tracker, footer ad and side padding. selectionCallback builds the action menu for selected text,
 * keeping the selected view and the action mode between the selection start and the menu
 * callbacks. The nested classes are small callbacks that each act on the holder passed to them:
 * setting the article, copying the gallery bar's visibility onto the close button, and closing the
 * gallery.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrerel.flagship.features.articles.AdInjector;
import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.features.articles.recycler.FooterAd;
import com.evrerel.flagship.features.articles.recycler.GalleryBarVisibilityListener;
import com.evrerel.flagship.features.articles.tracking.ArticleTracker;
import com.evrerel.view.selection.SelectableView;
import com.evrerel.view.selection.SelectionCallback;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

public class ArticleViewHolder extends ScalableViewHolder {

    public int pos;
    /**
     * The article text layout; the nested helpers and the share action all go through it.
     */
    public final ArticleContentView textLayout;
    /**
     * Bar and close button for an embedded gallery; GalleryBarVisibility copies the bar's
     * visibility onto the button.
     */
    public final View galleryCloseBar, galleryCloseBtn;

    public ArticleViewHolder(View rootView, ArticleItemsClickProvider articleItemsClickProvider,
                             AdInjector adInjector, AnimatedImageLoader imageLoader, int sidePadding,
                             int maxWidth, int maxHeight, ArticleTracker articleTracker,
                             final FooterAd footerAd) {
        super(rootView);
        textLayout = rootView.findViewById(R.id.article_native_text);
        // The layout gets its loader, ad injector, size limits, click provider, tracker and footer
        // ad from the constructor arguments, then the side padding.
        textLayout.init(imageLoader, adInjector, maxWidth, maxHeight, articleItemsClickProvider,
                articleTracker, footerAd);
        textLayout.setSidePadding(sidePadding);
        galleryCloseBar = rootView.findViewById(R.id.top_embedded_gallery_bar);
        galleryCloseBtn = rootView.findViewById(R.id.embedded_close_gallery_btn);
    }

    /**
     * The text selection's action menu: copy the selection, or share it as a quote of the article.
     */
    public SelectionCallback selectionCallback(final ArticleShareCallback articleShareCallback) {
        // Each call returns a new callback with its own state: onSelectionStarted records the view
        // and the mode, the menu callback acts on them, and onDestroyActionMode clears the mode.
        return new SelectionCallback() {
            SelectableView selectableView;
            ActionMode mActionMode;
            final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.selection_menu, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the action mode that the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Copy and share both finish the action mode after acting, which leads to
                    // onDestroyActionMode and resets the selection.
                    if (item.getItemId() == R.id.selection_menu_copy) {
                        if (selectableView != null) {
                            selectableView.copyTextToClipboard();
                        }
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                        return true;
                    } else if (item.getItemId() != R.id.selection_menu_share) {
                        return false;
                    } else {
                        if (selectableView != null) {
                            // The selected text is shared together with the article currently set
                            // in the text layout.
                            articleShareCallback.shareArticle(textLayout.getArticle(), selectableView.getSelectedText());
                        }
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                        return true;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    if (selectableView != null) {
                        selectableView.resetSelection();
                    }
                    // Clearing the mode keeps a later menu click from finishing a mode that has
                    // already ended.
                    mActionMode = null;
                }
            };

            @Override
            public ActionMode.Callback onSelectionStarted(SelectableView view, ActionMode mode) {
                // A new selection replaces the stored view and mode, and the same menu callback is
                // handed back each time.
                selectableView = view;
                mActionMode = mode;
                return mActionModeCallback;
            }
        };
    }

    /** Sets the article into the text layout; the adapter posts it to run after the bind returns. */
    public static class ArticleSetter implements Runnable {
        public final ArticleViewHolder holder;
        public final ArticleModel content;

        public ArticleSetter(ArticleViewHolder holder, ArticleModel content) {
            this.holder = holder;
            this.content = content;
        }

        @Override
        public void run() {
            holder.textLayout.setArticle(content);
        }
    }

    /** Shows the gallery close button while the gallery close bar shows. */
    public static class GalleryBarVisibility implements GalleryBarVisibilityListener {
        public final ArticleViewHolder holder;

        public GalleryBarVisibility(ArticleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onGalleryCloseBarVisibilityChanged(int visibility) {
            // The visibility value is passed through unchanged, so View.GONE on the bar also hides
            // the button.
            holder.galleryCloseBtn.setVisibility(visibility);
        }
    }

    /** The gallery close button closes the open gallery. */
    public static class GalleryCloseClick implements View.OnClickListener {
        public final ArticleViewHolder holder;

        public GalleryCloseClick(ArticleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            holder.textLayout.closeGallery();
        }
    }
}
