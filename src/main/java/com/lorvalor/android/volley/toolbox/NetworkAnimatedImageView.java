package com.lorvalor.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Signature-only placeholder until the volley fork's view is merged.
 */
public class NetworkAnimatedImageView extends AppCompatImageView {

    public NetworkAnimatedImageView(Context context) {
        this(context, null);
    }

    public NetworkAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, AnimatedImageLoader imageLoader) {
    }
}
