package com.evrerel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

/**
 * A stream row with an image above its texts; the image keeps an aspect ratio.
 */
public class ImageStreamModule extends StreamModuleView {

    private final ProportionalLayout imageFrame;
    private final NetworkAnimatedImageView imageView;

    public ImageStreamModule(Context context) {
        this(context, null);
    }

    public ImageStreamModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageFrame = new ProportionalLayout(context);
        imageView = new NetworkAnimatedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageFrame.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageFrame, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param aspectRatio the image's width divided by its height
     */
    public void setAspectRatio(double aspectRatio) {
        imageFrame.setAspectRatio((float) aspectRatio);
    }

    /**
     * @param hideWhenEmpty whether a null or empty url hides the image instead of leaving its
     *                      space blank
     */
    public void setImageUrl(String url, AnimatedImageLoader imageLoader, boolean hideWhenEmpty) {
        imageFrame.setVisibility(hideWhenEmpty && TextUtils.isEmpty(url) ? GONE : VISIBLE);
        imageView.setImageUrl(url, imageLoader);
    }
}
