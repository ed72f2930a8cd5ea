/*
 * Binds a playable video item into an article row: a preview image, a play overlay, a video
 * heading and a caption, with a row click that starts the video. The constructor hides the logo.
 * bind casts the item without checking, so only PlayableMediaItem objects may be routed here. When
 * the layout has no type panel, the heading moves into the caption as a label.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.view.ProportionalLayout;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

public class PlayableMediaHolder extends ArticleContentHolder {

  public final TextView titleView;
  public final TextView captionView;
  public final NetworkAnimatedImageView imageView;
  public final ImageView playOverLay;
  public final ProportionalLayout mediaSlotView;
  public final View typePanel;

  public PlayableMediaHolder(View itemView) {
    super(itemView);
    typePanel = itemView.findViewById(R.id.article_media_type_panel);
    mediaSlotView = (ProportionalLayout) itemView.findViewById(R.id.article_media_slot);
    imageView = (NetworkAnimatedImageView) itemView.findViewById(R.id.article_media_image);
    captionView = (TextView) itemView.findViewById(R.id.article_media_caption);
    titleView = (TextView) itemView.findViewById(R.id.article_media_type_title);
    playOverLay = (ImageView) itemView.findViewById(R.id.video_overlay);
    ImageView logo = (ImageView) itemView.findViewById(R.id.logo);

    logo.setVisibility(View.GONE);

  }

  @Override
  public void bind(Object object, final int position, final AdapterHelper helper) {
    this.item = object;
    final PlayableMediaItem playableMediaContentItem = (PlayableMediaItem) item;
    final Context context = itemView.getContext();
    final String imageUrl = playableMediaContentItem.getVideoImage();
    final CharSequence caption = playableMediaContentItem.getVideoCaption();
    String captionLabel = null;
    // The heading is always the video string. With a type panel it becomes the panel title;
    // without one, a heading H becomes the caption label "H: ".
    String inlineTitle = context.getString(R.string.article_inline_title_video);
    if (typePanel != null) {
      typePanel.setVisibility(View.VISIBLE);
      titleView.setText(helper.getInlineTitle(inlineTitle));
    } else if (inlineTitle != null) {
      captionLabel = inlineTitle + ": ";
    }


    // The overlay stays hidden until the preview loads, so the play icon never sits over an empty
    // slot. The load listener shows it and lets the slot wrap its content width.
    playOverLay.setVisibility(View.GONE);
    imageView.setImageLoadListener(new NetworkAnimatedImageView.ImageLoadListener() {
      @Override
      public void onImageLoad() {
        playOverLay.setVisibility(View.VISIBLE);
        mediaSlotView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    });

    // A null or empty URL hides the media slot and no image load starts.
    if (imageUrl != null && imageUrl.length() > 0) {
      imageView.setImageUrl(imageUrl, helper.imageLoader);
      mediaSlotView.setVisibility(View.VISIBLE);
      helper.setMediaSlotAspectRatio(playableMediaContentItem.getPreviewWidth(), playableMediaContentItem.getPreviewHeight(), mediaSlotView);

    } else {
      mediaSlotView.setVisibility(View.GONE);
    }

    // getCaption combines the item's caption with the optional label. A null result hides the
    // caption view.
    final CharSequence decoratedCaption = helper.getCaption(caption, captionLabel);
    if (decoratedCaption != null) {
      captionView.setText(decoratedCaption);
      captionView.setVisibility(View.VISIBLE);
    } else {
      captionView.setVisibility(View.GONE);
    }


    itemView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Each tap hands the bound item and 0L to onVideoClicked.
        helper.articleItemsClickProvider.getArticleItemsClick().onVideoClicked(playableMediaContentItem, 0L);
      }
    });
  }

  @Override
  public void unbind() {
    // Removes the row listener, which holds the bound item and the helper.
    itemView.setOnClickListener(null);
  }
}
