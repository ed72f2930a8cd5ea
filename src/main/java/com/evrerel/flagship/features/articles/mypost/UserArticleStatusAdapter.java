/*
 * RecyclerView adapter that shows user article statuses followed by one footer row. The view type
 * picks the layout: 3 is the footer, 1 is a text-only panel, and any other type is a photo panel.
 * Rows can be marked for removal; marked items stay in items but their panel is bound as GONE.
 * restoreAllPending rebinds those rows and clears the marks. Night mode is a shared flag that is
 * applied on each bind.
 */
package com.evrerel.flagship.features.articles.mypost;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.view.ImageStreamModule;
import com.evrerel.view.StreamModuleView;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of user articles status.
 */
public class UserArticleStatusAdapter extends AbstractAdapter<UserArticleStatusAdapter.BaseViewHolder> {

  public List<UserArticleStatus> items = new ArrayList<>();
  /**
   * Marked items are never taken out of items, so adapter positions do not shift. getRemovedItems
   * returns this same list, not a copy.
   */
  public List<UserArticleStatus> itemsPendingRemoval = new ArrayList<>();
  @Nullable public AbstractAdapter.ClickListener clickListener;
  public boolean nightMode;
  public final AnimatedImageLoader imageLoader;

  public UserArticleStatusAdapter(@NonNull AnimatedImageLoader imageLoader) {
    this.imageLoader = imageLoader;
  }

  @Override public int getItemCount() {
    // A footer row is added only when there are items: 4 items give 5 rows with the footer at
    // position 4, and an empty list gives 0 rows and no footer.
    return items.size() > 0 ? items.size() + 1 : 0;
  }

  @Override public int getItemViewType(int position) {
    if (items.size() > 0 && position == items.size()) {
      // footer
      return 3;
    } else {
      // The item's own type chooses the layout in onCreateViewHolder, and 3 is already taken by
      // the footer.
      return items.get(position).getType();
    }
  }

  public int getNumPendingRemoval() {
    return itemsPendingRemoval.size();
  }

  public List<UserArticleStatus> getRemovedItems() {
    return itemsPendingRemoval;
  }

  public void pendingRemoval(int position) {
    final UserArticleStatus item = items.get(position);
    // contains uses equals, so marking the same item twice adds no duplicate and sends no second
    // notification.
    if (!itemsPendingRemoval.contains(item)) {
      itemsPendingRemoval.add(item);
      // Requests a rebind, and onBindViewHolder then hides this row's panel.
      notifyItemChanged(position);
    }
  }

  public void removeAllPending() {
    // Drops the marks without notifying, so hidden rows keep their GONE panel until they are bound
    // again.
    itemsPendingRemoval.clear();
  }

  public void restoreAllPending() {
    for (UserArticleStatus item: itemsPendingRemoval) {
      // The rebinds run after the clear below, so by then the items are no longer marked and their
      // panels are shown again.
      notifyItemChanged(items.indexOf(item));
    }
    itemsPendingRemoval.clear();
  }

  public void setClickListener(AbstractAdapter.ClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setItems(final List<UserArticleStatus> items) {
    // The marks from the old list are dropped first, and this method sends no change notification.
    removeAllPending();
    // Keeps the caller's list by reference.
    this.items = items;
  }

  public void setNightMode(boolean nightMode) {
    this.nightMode = nightMode;
    // Rebinds every row so that bindHolder applies the new flag to each visible panel.
    notifyDataSetChanged();
  }

  @Override public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
    // The footer is a plain BaseViewHolder and gets nothing bound, while the photo holder passes
    // this check because it extends ArticleActivityHolder.
    if (viewHolder instanceof ArticleActivityHolder) {
      final ArticleActivityHolder holder = (ArticleActivityHolder) viewHolder;
      final UserArticleStatus userArticleStatus = items.get(position);
      if (itemsPendingRemoval.contains(userArticleStatus)) {
        holder.panel.setVisibility(View.GONE);
      } else {
        holder.panel.setTag(position);
        holder.panel.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (clickListener != null) {
              // Reads the position when the click happens rather than using the bound position, so
              // the click reports the row's current position.
              clickListener.onItemClick(holder.getAdapterPosition());
            }
          }
        });
        holder.panel.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        holder.bindHolder(userArticleStatus, nightMode);
      }
    }
  }

  @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // 3: footer, 1: text-only article, otherwise: article with photo
    if (viewType == 3) {
      View footerView = inflater.inflate(R.layout.footer_item, parent, false);
      return new BaseViewHolder(footerView);
    } else if (viewType == 1) {
      View articleView = inflater.inflate(R.layout.sf_module_stream_text, parent, false);
      return new ArticleActivityHolder(articleView);
    } else {
      View articleView = inflater.inflate(R.layout.sf_module_stream_photo, parent, false);
      return new MenuSavedPhotoItemHolder(articleView);
    }
  }

  static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
      super(itemView);
    }

  }

  static class ArticleActivityHolder extends BaseViewHolder {
    public StreamModuleView panel;

    public ArticleActivityHolder(View view) {
      super(view);
      initViews(view);
    }

    public void bindHolder( @NonNull UserArticleStatus status, boolean nightMode) {
      panel.setNightMode(nightMode);
      panel.setHeadline(status.getHeadline());
      panel.setTime(status.getTimeStamp());
      panel.setLabelAndByline("", status.getByLine());
      panel.setBlurb(status.getSummary());
    }

    public void initViews(final View view) {
      panel = view.findViewById(R.id.sf_module_text_panel);
      TextView timeAndBlurbView = panel.getTimeAndBlurbView();
      // The line limit comes from a resource, and overflowing text is cut at the end with an
      // ellipsis.
      timeAndBlurbView.setMaxLines(view.getResources().getInteger(R.integer.max_lines));
      timeAndBlurbView.setEllipsize(TextUtils.TruncateAt.END);
    }

  }

  /**
   * This is an inner class rather than a static one, so it can reach the adapter's imageLoader.
   */
  private class MenuSavedPhotoItemHolder extends ArticleActivityHolder {

    public MenuSavedPhotoItemHolder(View view) {
      super(view);
    }

    /**
     * Binds the same text fields as the base holder and then adds a square image.
     */
    @Override public void bindHolder( @NonNull UserArticleStatus status, boolean nightMode) {

      panel.setNightMode(nightMode);

      panel.setHeadline(status.getHeadline());

      panel.setTime(status.getTimeStamp());

      panel.setLabelAndByline("", status.getByLine());

      panel.setBlurb(status.getSummary());

      // This local variable shadows the field and gives access to the image-specific setters.
      final ImageStreamModule panel = (ImageStreamModule) this.panel;
      panel.setAspectRatio(1f);
      panel.setImageUrl(status.getImageUrl(), imageLoader, false);

    }

    @Override public void initViews(View view) {
      // The base constructor calls initViews, so this override runs instead and finds the panel
      // under the photo layout's id.
      panel = (ImageStreamModule) view.findViewById(R.id.sf_module_phone_panel);
      TextView timeAndBlurbView = panel.getTimeAndBlurbView();
      timeAndBlurbView.setMaxLines(view.getResources().getInteger(R.integer.max_lines));
      timeAndBlurbView.setEllipsize(TextUtils.TruncateAt.END);
    }
  }
}
