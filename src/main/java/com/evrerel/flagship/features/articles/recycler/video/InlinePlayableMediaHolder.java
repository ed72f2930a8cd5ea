/*
 * Binds an inline video item into an article row. It sets the vertical padding, loads the preview
 * image with its center overlay, styles the caption and sizes the player container. A tap builds a
 * Video from the item's data and hands it to the application's VideoManager. It then moves the
 * manager's shared player frame into this row's container, tagged with the row's item id. That tag
 * lets a later bind of the same item put the player back. Unbind releases the manager only while
 * the frame sits in this container.
 */
package com.evrerel.flagship.features.articles.recycler.video;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.model.Video;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;

/**
 * A holder class used to render VideoData
 */
public class InlinePlayableMediaHolder extends ArticleContentHolder {

    public final FrameLayout mVideoContainer;
    /**
     * Optional in the layout: bind skips all caption work when this view is null.
     */
    public final TextView mVideoCaption;
    public CenterDrawableNetworkAnimatedImageView mImageView;

    public InlinePlayableMediaHolder(View itemView) {
        super(itemView);
        mVideoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
        mVideoCaption = (TextView) itemView.findViewById(R.id.video_caption);
        mImageView = (CenterDrawableNetworkAnimatedImageView) itemView.findViewById(R.id.video_media_image);
    }

    @Override
    public void bind(final Object video, final int pos, final AdapterHelper helper) {
        InlinePlayableMediaContentItem inlinePlayableAsset = (InlinePlayableMediaContentItem) video;
        // Returning here leaves the row as it was last bound.
        if (inlinePlayableAsset == null || inlinePlayableAsset.getVideoItem() == null) {
            return;
        }

        final Context context = itemView.getContext();
        final Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int topPadding, bottomPadding;

        // Item paddings are in dp and are cast to whole pixels, so 7 dp at density 1.5 gives 10.5
        // and then 10 px; a null value falls back to a dimension resource.
        if (inlinePlayableAsset.getTopPadding() != null) {
            topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inlinePlayableAsset
                    .getTopPadding(), metrics);
        } else {
            topPadding = resources.getDimensionPixelSize(R.dimen.article_media_top_padding);
        }

        if (inlinePlayableAsset.getBottomPadding() != null) {
            bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inlinePlayableAsset
                    .getBottomPadding(), metrics);
        } else {
            bottomPadding = resources.getDimensionPixelSize(R.dimen.article_media_padding);
        }
        // Horizontal padding is kept as the layout set it; only top and bottom change.
        itemView.setPadding(itemView.getPaddingLeft(), topPadding, itemView.getPaddingRight(), bottomPadding);

        final VideoData videoItem = inlinePlayableAsset.getVideoItem();
        final AnimatedImageLoader imageLoader = helper.imageLoader;
        // Holders are reused, so a listener from a previous item must not fire for this one.
        mImageView.setImageLoadListener(null); //clear previous listener
        // A preview width of zero or less leaves the width unbounded.
        mImageView.setMaxWidth(videoItem.getPreviewWidth() > 0 ? videoItem.getPreviewWidth() : Integer.MAX_VALUE);
        mImageView.setImageUrl(videoItem.getVideoImage(), imageLoader);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The manager is reached through the application object; with any other
                // application type the tap does nothing.
                Context context = itemView.getContext().getApplicationContext();
                if (context instanceof PostTvApplication) {
                    VideoManager manager = ((PostTvApplication) context).getVideoManager();
                    // Headline and category are left null; every other field comes straight from
                    // the item's video data.
                    manager.initMedia(new Video.Builder()
                            .setId(videoItem.videoUrl) // id of the Video source
                            .setShareUrl(videoItem.videoShareUrl)
                            .setHeadline(null)
                            .setDuration(videoItem.duration)
                            .setIsLive(videoItem.isLive)
                            .setPageName(videoItem.pageName)
                            .setVideoName(videoItem.videoTitle)
                            .setVideoSection(videoItem.contentSubSection)
                            .setVideoSource(videoItem.contentSource)
                            .setVideoCategory(null)
                            .setShouldPlayAds(videoItem.isPlayAds)
                            .setContentId(videoItem.contentId)
                            .setSubtitleUrl(videoItem.subtitlesUrl)
                            .setAdTagUrl(videoItem.adTagUrl)
                            .setFallbackUrl(videoItem.fallbackURL)
                            .setSource(videoItem.getSource())
                            .build());
                    displayVideo(manager, getItemId());
                }
            }
        });

        // The overlay still draws only if a drawable was set and it fits the laid-out view.
        mImageView.setShowCenterDrawable(true);

        if (mVideoCaption != null) {
            CharSequence videoCaption = inlinePlayableAsset.getVideoItem().getVideoCaption();
            if (videoCaption != null) {
                mVideoCaption.setVisibility(View.VISIBLE);
                // Both spans cover the whole caption; exclusive-exclusive means text added later
                // at either end is not styled by them.
                SpannableStringBuilder videoCaptionBuilder = new SpannableStringBuilder(videoCaption);
                final WpTextAppearanceSpan videoCaptionTextSpan = new WpTextAppearanceSpan(itemView.getContext(),
                        helper.videoCaptionStyle);
                videoCaptionBuilder.setSpan(videoCaptionTextSpan, 0, videoCaption.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                final GlobalFontAdjustmentSpan fontScaleSpan = new GlobalFontAdjustmentSpan();
                videoCaptionBuilder.setSpan(fontScaleSpan, 0, videoCaption.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                // The color follows the helper's night-mode flag each time the row is bound.
                mVideoCaption.setTextColor(ContextCompat.getColor(itemView.getContext(), helper.nightMode ? R
                        .color.articles_main_text_color_night_mode : R.color.articles_main_text_color));
                mVideoCaption.setText(videoCaptionBuilder);
            } else {
                // GONE also frees the caption's space, so a row without a caption leaves no gap.
                mVideoCaption.setVisibility(View.GONE);
            }
        }

        //Reattach the PostTv video player
        Context appContext = context.getApplicationContext();
        if (appContext instanceof PostTvApplication) {
            VideoManager manager = ((PostTvApplication) appContext).getVideoManager();
            // displayVideo stores the item id as a boxed Long tag, so a matching tag means the
            // player was showing this item before the row was rebound.
            Object containerId = manager.mVideoFrameLayout.getTag();
            if (containerId instanceof Long && (Long) containerId == getItemId()) {
                displayVideo(manager, getItemId());
            }
        }

        // Height is 30% of the longer screen side: portrait uses height and landscape uses width,
        // so a 1080x2000 screen gives 600 px either way. Non-activity contexts keep the
        // container's layout height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (itemView.getContext() instanceof AppCompatActivity) {
            Display display = ((AppCompatActivity) itemView.getContext()).getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            ViewGroup.LayoutParams layoutParams = mVideoContainer.getLayoutParams();
            if (layoutParams != null) {
                if (itemView.getContext().getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_PORTRAIT) {
                    layoutParams.height = (int) (displayMetrics.heightPixels * 0.3); //30% of height in portrait
                } else {
                    layoutParams.height = (int) (displayMetrics.widthPixels * 0.3); //30% of width in landscape
                }
            }
        }
    }

    /**
     * Does nothing when the frame is already in this container. Otherwise sticky mode is cleared
     * and the manager removes the frame before it is tagged and added, since addView rejects a
     * child that still has a parent.
     */
    public void displayVideo(VideoManager manager, long itemId) {
        FrameLayout playerWindow = manager.mVideoFrameLayout;
        if (playerWindow.getParent() != mVideoContainer) {
            manager.mIsStickyPlayer = false;
            manager.removePlayerFrame();
            playerWindow.setTag(itemId);
            mVideoContainer.addView(playerWindow);
        }
    }

    @Override
    public void unbind() {
        // Unbind releases the application's video manager only when this holder currently
        // shows the player.
        Context context = itemView.getContext().getApplicationContext();
        // Rows that do not host the player make no call to the manager when recycled.
        if (context instanceof PostTvApplication
                && ((PostTvApplication) context).getVideoManager().mVideoFrameLayout.getParent() == mVideoContainer) {
            ((PostTvApplication) context).releaseVideoManager();
        }
    }
}
