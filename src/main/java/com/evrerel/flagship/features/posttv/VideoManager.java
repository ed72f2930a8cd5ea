package com.evrerel.flagship.features.posttv;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Owns the shared player frame that inline videos play in.
 */
public class VideoManager {
    public FrameLayout mVideoFrameLayout;
    public boolean mIsStickyPlayer;
    public View.OnClickListener mScrollBackListener;

    /**
     * The playing item scrolled out of view; the listener scrolls back to it.
     */
    public void onScrolled(View.OnClickListener scrollBackListener) {
        mScrollBackListener = scrollBackListener;
    }
}
