/*
 * Lays out an image at a fixed aspect ratio with an optional caption under it, and can take in a
 * shared video frame that then covers the image. onMeasure gives every child but the caption the
 * same exact image box and adds the caption's height below it; onLayout places the children the
 * same way. Whether the caption shows depends on both showCaption and the caption text, and both
 * setters recompute it.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.sections.model.Media;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

/**
 * A story's image (or the video playing in its place) with the caption below it. The image is as
 * wide as the view and as high as its aspect ratio (width / height) gives; no ratio means square.
 */
public class CellMediaView extends ViewGroup {
    public final NetworkAnimatedImageView imageView;
    public final TextView captionView;
    public float aspectRatio;
    public boolean hasVideo;
    public boolean showCaption;

    public CellMediaView(Context context) {
        this(context, null);
    }

    public CellMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new NetworkAnimatedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
        captionView = new TextView(context);
        // Starts hidden until a non-empty caption and showCaption are both set.
        captionView.setVisibility(GONE);
        addView(captionView);
    }

    /**
     * A null loader skips loading the image but still applies the ratio.
     */
    public void update(Media media, AnimatedImageLoader imageLoader, long priorityId) {
        setAspectRatio(media.getAspectRatio());
        if (imageLoader != null) {
            imageView.setImageUrl(media.getUrl(), imageLoader);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Asks for a new layout so the image height follows the new ratio.
        requestLayout();
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setCaption(String caption) {
        captionView.setText(caption);
        // Both setters check both conditions, so they can be called in either order.
        captionView.setVisibility(showCaption && !TextUtils.isEmpty(caption) ? VISIBLE : GONE);
    }

    public void setShowCaption(boolean showCaption) {
        this.showCaption = showCaption;
        captionView.setVisibility(showCaption && !TextUtils.isEmpty(captionView.getText()) ? VISIBLE : GONE);
    }

    /**
     * Moves the shared player frame over this view's image.
     */
    public void displayVideo(VideoManager videoManager, long priorityId) {
        if (videoManager.mVideoFrameLayout == null || videoManager.mVideoFrameLayout.getParent() == this) {
            return;
        }
        // A view can have only one parent, so the frame is detached from its previous cell before
        // being added here.
        if (videoManager.mVideoFrameLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoManager.mVideoFrameLayout.getParent()).removeView(videoManager.mVideoFrameLayout);
        }
        videoManager.mVideoFrameLayout.setTag(priorityId);
        // Added as the last child, so it draws above the image and is measured to the same box.
        addView(videoManager.mVideoFrameLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080 and a ratio of 1.5 give an image height of 720; a ratio of 0
        // gives 1080.
        int imageHeight = Math.round(width / (aspectRatio > 0 ? aspectRatio : 1f));
        int height = imageHeight;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == captionView) {
                continue;
            }
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
        }
        if (captionView.getVisibility() != GONE) {
            // The caption gets the full width and as much height as its text needs.
            captionView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += captionView.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The image's measured height marks where the caption starts, since all non-caption
        // children share that height.
        int imageBottom = imageView.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != captionView) {
                getChildAt(i).layout(0, 0, r - l, imageBottom);
            }
        }
        captionView.layout(0, imageBottom, r - l, imageBottom + captionView.getMeasuredHeight());
    }
}
