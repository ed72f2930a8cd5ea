package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvalor.android.articles.R;

public class ArticleViewHolder$4$1 implements ActionMode.Callback {
    public final ArticleViewHolder$4 enclosing;

    public ArticleViewHolder$4$1(ArticleViewHolder$4 enclosing) {
        this.enclosing = enclosing;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.selection_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.selection_menu_copy) {
            if (enclosing.selectableView != null) {
                enclosing.selectableView.copyTextToClipboard();
            }
            if (enclosing.mActionMode != null) {
                enclosing.mActionMode.finish();
            }
            return true;
        } else if (item.getItemId() != R.id.selection_menu_share) {
            return false;
        } else {
            if (enclosing.selectableView != null) {
                enclosing.articleShareCallback.shareArticle(enclosing.holder.textLayout.getArticle(), enclosing.selectableView.getSelectedText());
            }
            if (enclosing.mActionMode != null) {
                enclosing.mActionMode.finish();
            }
            return true;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (enclosing.selectableView != null) {
            enclosing.selectableView.resetSelection();
        }
        enclosing.mActionMode = null;
    }
}
