/*
 * Binds a media item into a full-width article row: an image loaded from the item's surface URL,
 * an optional type heading, a caption and an optional link button. The constructor looks up the
 * child views once and hides the video overlay and logo, which this row never shows. Each bind
 * call sets or hides every child, because the holder is reused for different items. It also
 * installs click listeners that unbind removes again. Title formatting, caption building and slot
 * sizing are delegated to the AdapterHelper passed to bind.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.MediaOnClickListener;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.view.ProportionalLayout;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

public class MediaFullWidthHolder extends ArticleContentHolder {

  public final TextView titleView;
  public final TextView captionView;
  public final NetworkAnimatedImageView imageView;
  public final ProportionalLayout mediaSlotView;
  /**
   * May be null when the inflated layout has no type panel. Every use checks for null first, as it
   * does for graphicButton.
   */
  public final View typePanel;
  public final View graphicButton;

  public MediaFullWidthHolder(View itemView) {
    super(itemView);

    typePanel = itemView.findViewById(R.id.article_media_type_panel);
    graphicButton = itemView.findViewById(R.id.article_media_graphic_btn);
    titleView = (TextView) itemView.findViewById(R.id.article_media_type_title);
    mediaSlotView = (ProportionalLayout) itemView.findViewById(R.id.article_media_slot);
    imageView = (NetworkAnimatedImageView) itemView.findViewById(R.id.article_media_image);
    captionView = (TextView) itemView.findViewById(R.id.article_media_caption);
    ImageView videoOverlay = (ImageView) itemView.findViewById(R.id.video_overlay);
    ImageView logo = (ImageView) itemView.findViewById(R.id.logo);
    videoOverlay.setVisibility(View.GONE);
    logo.setVisibility(View.GONE);

  }

  @Override
  public void bind(Object object, final int position, final AdapterHelper helper) {
    this.item = object;
    // Any item that is not a MediaItem leaves the row blank: each child is hidden or cleared, so
    // nothing from a previous binding stays visible.
    if (!(item instanceof MediaItem)) {
      if (graphicButton != null) {
        graphicButton.setVisibility(View.GONE);
      }
      if (typePanel != null) {
        typePanel.setVisibility(View.GONE);
      }
      titleView.setText(null);
      mediaSlotView.setVisibility(View.GONE);
      captionView.setVisibility(View.GONE);
      return;
    }

    final MediaItem mediaItem = ((MediaItem) item);
    final Context context = itemView.getContext();

    // A heading is chosen only when the item asks for a title: type "video" gives the video
    // string, and any other type gives the graphic string. Otherwise inlineTitle stays null and
    // the type panel is hidden.
    String inlineTitle = null;
    if (mediaItem.shouldShowTitle()) {
      if ("video".equals(mediaItem.getType())) {
        inlineTitle = context.getString(R.string.article_inline_title_video);
      } else {
        inlineTitle = context.getString(R.string.article_inline_title_graphic);
      }
    }

    // Cleared first so that a title from a recycled binding does not survive. In the branch
    // without a type panel, an empty text then hides titleView.
    titleView.setText("");
    final String linkUrl = mediaItem.getLinkUrl();
    if (graphicButton != null) {
      // The button shows only when the item has a link URL. The listener is still set, and it
      // captures this binding's linkUrl.
      graphicButton.setVisibility(linkUrl == null ? View.GONE : View.VISIBLE);
      graphicButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          helper.articleItemsClickProvider.getArticleItemsClick().onLinkClick(linkUrl);
        }
      });
    }
    if (typePanel != null) {
      typePanel.setVisibility(inlineTitle != null ? View.VISIBLE : View.GONE);
      if (inlineTitle != null) {
        titleView.setText(helper.getInlineTitle(inlineTitle));
      }
    } else {
      // Without a type panel, a gallery's title is shown in the titleView instead.
      if (mediaItem instanceof GalleryParentItem) {
        titleView.setText(helper.getInlineTitle(((GalleryParentItem) mediaItem).getTitle()));
      }

      titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
    }

    final String surfaceUrl = mediaItem.getSurfaceUrl();

    final CharSequence caption = helper.getCaption(mediaItem.getImageCaption(), null);

    // A null, empty or whitespace-only URL counts as no image, and the media slot is hidden.
    if (surfaceUrl != null && surfaceUrl.trim().length() > 0) {
      imageView.setImageLoadListener(new NetworkAnimatedImageView.ImageLoadListener() {
        @Override
        public void onImageLoad() {
          // Once the image has loaded, the slot's width switches to wrap its content.
          mediaSlotView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
      });
      imageView.setImageUrl(surfaceUrl, helper.imageLoader);
      mediaSlotView.setVisibility(View.VISIBLE);
      // The helper sizes the slot from the item's image width and height.
      helper.setMediaSlotAspectRatio(mediaItem.getImageWidth(), mediaItem.getImageHeight(), mediaSlotView);

    } else {
      mediaSlotView.setVisibility(View.GONE);
    }

    if (caption != null) {
      captionView.setText(caption);
      captionView.setVisibility(View.VISIBLE);
    } else {
      captionView.setVisibility(View.GONE);
    }


    // The row is clickable only when an image is shown. Otherwise the listener is removed, so a
    // recycled row cannot open the previous item.
    if (surfaceUrl != null && surfaceUrl.trim().length() > 0) {
      MediaOnClickListener itemOnClickListener;
      if (mediaItem instanceof GalleryParentItem) {
        itemOnClickListener = new MediaOnClickListener(mediaItem, helper.articleItemsClickProvider);
      } else {
        itemOnClickListener = new MediaOnClickListener(mediaItem, helper.articleItemsClickProvider);

      }
      itemView.setOnClickListener(itemOnClickListener);
    } else {
      itemView.setOnClickListener(null);
    }
  }

  @Override
  public void unbind() {
    // Drops the listeners, which hold references to the bound item and the helper.
    itemView.setOnClickListener(null);
    if (graphicButton != null) {
      graphicButton.setOnClickListener(null);
    }
  }
}
