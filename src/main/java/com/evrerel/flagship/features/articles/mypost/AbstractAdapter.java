package com.evrerel.flagship.features.articles.mypost;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the user-article lists' adapters: it tells a listener which row was tapped.
 */
public abstract class AbstractAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ClickListener {
        void onItemClick(int position);
    }
}
