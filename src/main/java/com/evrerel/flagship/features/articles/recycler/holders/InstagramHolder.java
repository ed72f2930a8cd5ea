/*
 * Binds an embedded media post: a preview image, a caption, the author's name and, for video
 * posts, a play overlay and a click handler. hasVideo decides whether the video's image and
 * caption or the surface image and image caption are used. Each part is hidden when its value is
 * null or only whitespace. unbind clears the click listener that bind sets for video posts.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

public class InstagramHolder extends ArticleContentHolder {

    /**
     * photoSlot contains the preview image and is shown or hidden as a whole, depending on whether
     * an image URL exists.
     */
    public final FrameLayout photoSlot;
    public final NetworkAnimatedImageView imageView;
    public final ImageView playOverLay;
    public final TextView captionView;
    public final TextView userNameView;

    public InstagramHolder(View itemView) {
        super(itemView);
        playOverLay = (ImageView) itemView.findViewById(R.id.video_overlay);
        captionView = (TextView) itemView.findViewById(R.id.article_media_caption);
        userNameView = (TextView) itemView.findViewById(R.id.username);
        photoSlot = (FrameLayout) itemView.findViewById(R.id.photo_slot);
        imageView = (NetworkAnimatedImageView) itemView.findViewById(R.id.article_media_image);
    }

    @Override public void bind(Object item, int position, final AdapterHelper helper) {
        this.item = item;

        final InstagramPlayableItem contentItem = (InstagramPlayableItem) item;
        CharSequence caption;
        final String imageUrl;
        final boolean isVideo;

        if (!contentItem.hasVideo()) {
            imageUrl = contentItem.getSurfaceUrl();
            caption = helper.getCaption(contentItem.getImageCaption(), null);
            isVideo = false;
        } else {
            imageUrl = contentItem.getVideoImage();
            caption = helper.getCaption(contentItem.getVideoCaption(), null);
            isVideo = true;
        }
        String userName = contentItem.getAuthorName();

        // The overlay is hidden first and shown only from the load listener, so a video's play
        // icon appears after its preview image has loaded and a reused view starts without one.
        playOverLay.setVisibility(View.GONE);

        // trim makes a URL of only spaces count as missing.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            // A new listener is set on every bind and captures that bind's isVideo, so an image
            // post that finishes loading keeps the overlay hidden.
            imageView.setImageLoadListener(new NetworkAnimatedImageView.ImageLoadListener() {
                @Override
                public void onImageLoad() {
                    if (isVideo) playOverLay.setVisibility(View.VISIBLE);
                }
            });
            imageView.setImageUrl(imageUrl, helper.imageLoader);
            photoSlot.setVisibility(View.VISIBLE);
        } else {
            photoSlot.setVisibility(View.GONE);
        }

        if (caption != null && caption.toString().trim().length() > 0) {
            captionView.setText(caption);
            captionView.setVisibility(View.VISIBLE);
        } else {
            captionView.setVisibility(View.GONE);
        }

        if (userName != null && userName.trim().length() > 0) {
            // The user name gets only the font adjustment span, with no text appearance span.
            SpannableString userNameStr = SpannableString.valueOf(userName);
            userNameStr.setSpan(new GlobalFontAdjustmentSpan(), 0, userNameStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameView.setText(userNameStr);
            userNameView.setVisibility(View.VISIBLE);
        } else {
            userNameView.setVisibility(View.GONE);
        }

        if (isVideo) {
            // The callback is fetched from the helper's provider at click time and receives the
            // item together with 0L.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    helper.articleItemsClickProvider.getArticleItemsClick().onVideoClicked(contentItem, 0L);
                }
            });
        }

    }

    /**
     * Removes the listener set for video posts, so the view does not keep it after being unbound.
     */
    @Override public void unbind() {
        itemView.setOnClickListener(null);
    }


}
