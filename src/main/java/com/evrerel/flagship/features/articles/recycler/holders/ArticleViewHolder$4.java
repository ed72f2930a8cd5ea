package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.ActionMode;

import com.evrerel.flagship.features.articles.ArticleShareCallback;
import com.evrerel.view.selection.SelectableView;
import com.evrerel.view.selection.SelectionCallback;

public class ArticleViewHolder$4 implements SelectionCallback {
    public SelectableView selectableView;
    public ActionMode mActionMode;
    public ActionMode.Callback mActionModeCallback;
    public final ArticleShareCallback articleShareCallback;
    public final ArticleViewHolder holder;

    public ArticleViewHolder$4(ArticleViewHolder holder, ArticleShareCallback articleShareCallback) {
        this.holder = holder;
        this.articleShareCallback = articleShareCallback;
        mActionModeCallback = new ArticleViewHolder$4$1(this);
    }

    @Override
    public ActionMode.Callback onSelectionStarted(SelectableView view, ActionMode mode) {
        selectableView = view;
        mActionMode = mode;
        return mActionModeCallback;
    }
}
