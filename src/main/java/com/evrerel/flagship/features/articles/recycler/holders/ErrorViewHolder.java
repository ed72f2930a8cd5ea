/*
 * Holds the error message view and the retry view of an article error row, found by id when the
 * holder is created; the class declares no methods beyond its constructor.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.lorvalor.android.articles.R;

public class ErrorViewHolder extends ScalableViewHolder {
    public final View errorView;
    public final View retryView;

    public ErrorViewHolder(View itemView) {
        super(itemView);
        errorView = itemView.findViewById(R.id.article_native_error);
        retryView = itemView.findViewById(R.id.retry);
    }
}
